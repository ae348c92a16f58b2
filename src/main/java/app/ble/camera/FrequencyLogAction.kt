/*
 * Logs the stages of setting the camera's WiFi frequency from an Rx chain: id 0 the start, id 1
 * success, and any other id a failure. The logger and tag come from the controller's lazy fields,
 * so the first call resolves them through the service locator.
 */
package app.ble.camera

import android.util.Log
import app.camera.settings3.CameraModel2
import app.log.Logger
import app.util2.log
import app.wifi2.FrequencyBand2G
import io.reactivex.rxjava3.functions.Consumer

class FrequencyLogAction(
    @JvmField val controller: WifiController,
    @JvmField val cameraModel: CameraModel2,
    @JvmField val id: Int
) : Consumer<Any> {

    override fun accept(t: Any) {
        return when (id) {
            0 -> (controller.logger.value as Logger).log(
                tag = controller.tag.value as String,
                message = "Setting WiFi frequency for $cameraModel to $FrequencyBand2G"
            )
            1 -> (controller.logger.value as Logger).log(
                tag = controller.tag.value as String,
                message = "Set WiFi frequency for $cameraModel to $FrequencyBand2G"
            )
            else -> {
                // Any id other than 0 or 1 must be given a Throwable, or this cast throws
                // ClassCastException.
                val error = t as Throwable
                (controller.logger.value as Logger).log(
                    level = Log.ERROR,
                    tag = controller.tag.value as String,
                    message = "Failed setting WiFi frequency for $cameraModel to $FrequencyBand2G",
                    error = error
                )
            }
        }
    }
}
