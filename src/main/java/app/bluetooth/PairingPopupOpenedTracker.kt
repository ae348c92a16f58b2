package app.bluetooth

import analytics4.AnalyticsEvent
import androidx.compose.runtime.State
import app.util2.CameraInfoMapper
import com.evrerex.feature.pairingpopup.PairingPopupActivity
import kotlinx.coroutines.CoroutineScope

fun trackPairingPopupOpened(
    pairingState: State<PairingPopupState>,
    activity: PairingPopupActivity
): suspend CoroutineScope.() -> Unit = {
    with(pairingState.value) {
        // Nothing is logged while no camera is offered.
        if (pairableCamera != null) {
            // Fails with ClassCastException if the activity's stateManager is not a
            // BluetoothStateManager.
            val stateManager = activity.stateLazy.value as BluetoothStateManager
            stateManager.analyticsSink.logEvent(
                AnalyticsEvent(
                    "Pairing Popup opened",
                    CameraInfoMapper.connectionProperties(pairableCamera.advertisementData.cameraModel)
                )
            )
        }
    }
}
