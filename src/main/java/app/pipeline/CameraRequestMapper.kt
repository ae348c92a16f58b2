package app.pipeline

import app.camera.state.StateBluetoothConnected
import app.camera.state.StateWritingClientData
import app.camera.state.SelectionOption
import app.camera.state.StateFriendlyNameWritten
import io.reactivex.rxjava3.functions.Function

class CameraRequestMapper(
    private val connector: ProprietaryConnector,
    private val value: String?,
    private val mode: Int,
) : Function<Any, Any> {
    /**
     * Modes 0 and 1 publish to the disconnect subject, mode 2 and above to the connect subject.
     * Even modes write the app id and odd ones the friendly name. The payload is ignored.
     */
    override fun apply(payload: Any): Any = when (mode) {
        0 -> {
            connector.disconnectSubject.f(StateBluetoothConnected)
            connector.session.writeDlnaAppId(value)
        }
        1 -> {
            connector.disconnectSubject.f(StateWritingClientData)
            connector.session.writeFriendlyName(value)
        }
        2 -> {
            connector.connectSubject.f(SelectionOption)
            connector.session.writeDlnaAppId(value)
        }
        else -> {
            connector.connectSubject.f(StateFriendlyNameWritten)
            connector.session.writeFriendlyName(value)
        }
    }
}
