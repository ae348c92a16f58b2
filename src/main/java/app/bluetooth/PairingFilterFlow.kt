/*
 * Filters values from an upstream flow before handing them to a wrapped collector, picking the
 * rule by the filter code. Each emit reads the BluetoothStateManager's listeners and shown camera
 * at that moment.
 */
package app.bluetooth

import app.camera.state.CameraStatus
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
class PairingFilterFlow(
    private val flowCollector: FlowCollector<Any?>,
    private val pairingViewModel: BluetoothStateManager,
    private val filter: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (filter) {
            // Emits the first pairable camera whose uuid is not contained in listeners
            0 -> {
                // Only pairable advertisements are candidates; the cast throws if the value is not
                // a list.
                val availList = (value as List<AdvertisementData>).filter { it.cameraState == CameraStatus.Pairable }
                val data = if (pairingViewModel.listeners.isNotEmpty()) {
                    availList.filter {
                        // CameraUuid is a data class, so this matches on the uuid string alone.
                        !pairingViewModel.listeners.contains(CameraUuid(it.uuid))
                    }.firstOrNull()
                } else availList.firstOrNull()
                // Emits null when no candidate is left, e.g. when both of two pairable cameras are
                // in listeners.
                flowCollector.emit(data)
            }

            // Passes the value on unless another camera is already shown
            1 -> {
                val data = value as AdvertisementData?
                val cam = pairingViewModel.state.value.pairableCamera?.advertisementData
                // A null value always passes, even while a camera is shown.
                if (cam == null || cam == data || data == null) {
                    flowCollector.emit(value)
                }
            }

            else -> {
                val collection = value as List<AdvertisementData>
                // In effect only an empty list is dropped, and only while no camera is shown; with
                // a camera shown, even an empty list passes.
                if ((pairingViewModel.state.value.pairableCamera == null && collection.isNotEmpty()) ||
                    pairingViewModel.state.value.pairableCamera != null
                ) {
                    flowCollector.emit(value)
                }
            }
        }
    }
}
