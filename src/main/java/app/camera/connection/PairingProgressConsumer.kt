/*
 * Handles each BLE pairing progress value and records the results in state shared with its
 * creator. Every value goes to listener first. ProgressFailed and AuthenticatingWifi each log an
 * analytics event for the camera's model and set connectedFlag, to true and false respectively.
 * BlePairingSuccess, when persist is set, publishes a ConnectedState and marks the controller as
 * paired. connectedFlag and passwordHolder are Ref objects, so the creator sees these writes.
 */
package app.camera.connection

import analytics.toAnalyticsEvent
import analytics4.AnalyticsManager
import app.camera.state.AuthenticatingWifi
import app.camera.state.BlePairingSuccess
import app.camera.state.BluetoothCamera
import app.camera.state.ProgressFailed
import app.camera.state.ProgressState
import app.camera.util.toModelFromProduct
import camera.Connected
import camera.Connecting
import com.evrerex.oneleicaapp.connection.CameraConnectionController
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.update

internal class PairingProgressConsumer(
    private val listener: Md.q_2<ProgressState>,
    private val pairingState: BluetoothCamera,
    private val connectedFlag: Ref.BooleanRef,
    private val persist: Boolean,
    private val passwordHolder: Ref.ObjectRef<String?>,
    private val connectionManager: CameraConnectionController,
) : Dd.e_2 {
    override fun accept(t: Any?) {
        val progress: ProgressState = t as ProgressState

        vh.d_2.a.m("BLE pairing progress: $progress")
        listener.f(progress)

        if (progress is ProgressFailed) {
            val analyticsModel = toModelFromProduct(pairingState)
            toAnalyticsEvent(Connecting(analyticsModel))?.let { event ->
                (connectionManager.analytics as AnalyticsManager).logEvent(event)
            }
            connectedFlag.element = true
            return
        }
        if (progress is AuthenticatingWifi) {
            if (persist) {
                // This is read again at BlePairingSuccess as the ConnectedState's ssid, so it is
                // used only if AuthenticatingWifi arrives before BlePairingSuccess.
                passwordHolder.element = progress.ssid
            }
            val analyticsModel = toModelFromProduct(pairingState)
            // When toAnalyticsEvent returns null, nothing is logged.
            toAnalyticsEvent(Connected(analyticsModel))?.let { event ->
                (connectionManager.analytics as AnalyticsManager).logEvent(event)
            }
            connectedFlag.element = false
            return
        }
        if (progress is BlePairingSuccess) {
            if (persist) {
                connectionManager.updateState(
                    ConnectedState(
                        pairingState.macAddress,
                        progress.connectedCamera,
                        passwordHolder.element,
                    )
                )

                connectionManager.pairing.isPaired.update { true }
            }
            listener.b()
        }
    }
}
