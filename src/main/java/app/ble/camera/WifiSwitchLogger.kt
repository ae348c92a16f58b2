/*
 * Logs a WiFi switch request as it starts, succeeds or fails, with id selecting the stage and
 * enabled choosing "on" or "off"; the failure branch attaches the Throwable but sets no explicit
 * level.
 */
package app.ble.camera

import app.log.Logger
import app.util2.log
import io.reactivex.rxjava3.functions.Consumer

class WifiSwitchLogger(
    @JvmField val controller: WifiController,
    @JvmField val enabled: Boolean,
    @JvmField val id: Int
) : Consumer<Any> {

    override fun accept(t: Any) {
        return when (id) {
            0 -> (controller.logger.value as Logger).log(
                tag = controller.tag.value as String,
                message = "Switching WiFi ${if (enabled) "on" else "off"}"
            )
            1 -> (controller.logger.value as Logger).log(
                tag = controller.tag.value as String,
                message = "Switched WiFi ${if (enabled) "on" else "off"}"
            )
            else -> {
                // Any id other than 0 or 1 must be given a Throwable, or this cast throws.
                val error = t as Throwable
                (controller.logger.value as Logger).log(
                    tag = controller.tag.value as String,
                    message = "Error switching WiFi ${if (enabled) "on" else "off"}",
                    error = error
                )
            }
        }
    }
}
