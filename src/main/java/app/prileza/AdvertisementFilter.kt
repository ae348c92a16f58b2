/*
 * Provides two RxJava predicates over untyped stream items, picked by enum constant: one passes
 * non-empty advertisement lists, the other passes a single advertisement whose camera is Starting
 * or Connectable.
 */
package app.prileza

import app.camera.state.CameraStatus
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import io.reactivex.rxjava3.functions.Predicate

enum class AdvertisementFilter : Predicate<Any> {
    nonEmptyList, connectableOnly;

    override fun test(t: Any): Boolean {
        return when (this) {
            nonEmptyList -> (t as List<AdvertisementData>).isNotEmpty()
            connectableOnly -> {
                val connectableStates = setOf(
                        CameraStatus.Starting,
                        CameraStatus.Connectable
                )
                // Here each item must be one AdvertisementData, not a list.
                val advertisementData = t as AdvertisementData
                connectableStates.contains(advertisementData.cameraState)
            }
        }
    }
}
