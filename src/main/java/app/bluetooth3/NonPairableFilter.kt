/*
 * Filters a list of advertisements, keeping only those whose camera state is not the Pairable
 * status and preserving their order.
 */
package app.bluetooth3

import app.camera.state.CameraStatus
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import functions.Function

object NonPairableFilter : Function<List<*>, List<*>> {
    override fun apply(advertisements: List<*>): List<*> {
        val result = ArrayList<Any?>()
        for (ad in advertisements) {
            // Each element is cast to AdvertisementData, so any other element type throws
            // ClassCastException; the comparison is by identity.
            if ((ad as AdvertisementData).cameraState !== CameraStatus.Pairable) {
                result.add(ad)
            }
        }
        return result
    }
}
