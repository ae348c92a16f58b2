package app.bluetooth

import app.camera.state.CameraModel2
import app.camera.status.ConnectedState
import app.camera.status.ConnectionStatus
import ble.BluetoothState
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import com.evrerex.oneleicaapp.R
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import logging.AppLogger

// The steps of observePairingPopup and scannedAdvertisements, in the order they run.

/** The print camera pairs over classic Bluetooth, never through the pop-up. */
@Suppress("UNCHECKED_CAST")
internal fun scanResultTransform(): suspend (Any?) -> List<AdvertisementData> = { advertisements ->
    (advertisements as List<AdvertisementData>).filter { it.cameraModel != CameraModel2.LEICA_SOFORT_2 }
}

internal fun advertisementListTransform(): suspend (List<AdvertisementData>) -> List<AdvertisementData> = { advertisements ->
    advertisements.filter { it.cameraModel != CameraModel2.UNKNOWN }
}

internal fun connectionStateAction(): suspend (ConnectionStatus) -> Unit = { AppLogger.debug("Connection state: $it") }

internal fun bluetoothStateAction(): suspend (BluetoothState) -> Unit = { AppLogger.debug("Bluetooth adapter state: $it") }

internal fun bluetoothStateTransform(): suspend (BluetoothState) -> Boolean = { it.enabled }

internal fun settingsKey(): (PairingPopupState) -> Boolean = { it.isForcePaused }

internal fun settingsTransform(): suspend (PairingPopupState) -> Boolean = { !it.isForcePaused }

internal fun settingsAction(): suspend (Boolean) -> Unit = { AppLogger.debug("Pairing pop-up enabled: $it") }

/** Bluetooth on, pop-up not paused, camera connected. */
internal fun combinePreconditions(): suspend (ConnectionStatus, Boolean, Boolean) -> Triple<Boolean, Boolean, Boolean> =
    { connection, bluetoothOn, enabled -> Triple(bluetoothOn, enabled, connection is ConnectedState) }

internal fun preconditionsAction(): suspend (Triple<Boolean, Boolean, Boolean>) -> Unit = { AppLogger.debug("Pairing pop-up preconditions: $it") }

/** Scans only while Bluetooth is on, the pop-up is not paused and no camera is connected. */
internal fun preconditionsTransform(): suspend (Triple<Boolean, Boolean, Boolean>) -> Boolean =
    { (bluetoothOn, enabled, connected) -> bluetoothOn && enabled && !connected }

/** The first pairable camera that was not cancelled, as PairingFilterFlow's filter 0 picks it. */
internal fun BluetoothStateManager.advertisementsTransform(): suspend (List<AdvertisementData>) -> AdvertisementData? = { advertisements ->
    var offered: AdvertisementData? = null
    PairingFilterFlow({ offered = it as AdvertisementData? }, this, 0).emit(advertisements)
    offered
}

internal fun advertisementsAction(): suspend (AdvertisementData?) -> Unit = { AppLogger.debug("Pairable camera: $it") }

internal fun popupTransform(): suspend (AdvertisementData?) -> PairingPopupCamera? = { advertisement ->
    advertisement?.let { PairingPopupCamera(R.drawable.ic_camera_marker, it) }
}

/** Offers the camera in the pop-up's state, or withdraws the offer. */
internal fun BluetoothStateManager.popupAction(): suspend (PairingPopupCamera?) -> Unit = { camera ->
    state.update { it.copy(pairableCamera = camera) }
}

internal fun popupCollector(action: suspend (PairingPopupCamera?) -> Unit) = FlowCollector<PairingPopupCamera?> { action(it) }
