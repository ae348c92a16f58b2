package app.bluetooth

import analytics4.AnalyticsEvent
import app.camera.util.toDisplayModel
import app.state.ObservedValue
import app.util2.CameraInfoMapper
import com.evrerex.feature.pairingpopup.PairingPopupActivity
import kotlinx.coroutines.CoroutineScope

fun trackPairingPopupOpened(
    pairingState: ObservedValue<PairingPopupState>,
    activity: PairingPopupActivity
): suspend CoroutineScope.() -> Unit = {
    with(pairingState.value) {
        // Nothing is logged while no camera is offered.
        if (pairableCamera != null) {
            // Fails with ClassCastException if the activity's stateManager is not a
            // BluetoothStateManager.
            val stateManager = activity.stateManager as BluetoothStateManager
            stateManager.analyticsSink.logEvent(
                AnalyticsEvent(
                    "Pairing Popup opened",
                    CameraInfoMapper.modelProperties(pairableCamera.advertisementData.cameraModel.toDisplayModel())
                )
            )
        }
    }
}
