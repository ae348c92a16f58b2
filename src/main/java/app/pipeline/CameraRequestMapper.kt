/*
 * Turns each upstream item into one camera write and ignores the item itself. Modes 0 and 2 write
 * the stored value as the app id, and mode 1 and any other mode write it as the friendly name.
 * Each mode first pushes a progress state on a connector subject.
 */
package app.pipeline

import app.camera.state.StateBluetoothConnected
import app.camera.state.StateWritingClientData
import app.camera.state.SelectionOption
import app.camera.state.StateFriendlyNameWritten
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

class CameraRequestMapper(
    private val connector: ProprietaryConnector,
    private val value: String,
    private val mode: Int,
) : Function<Any, Single<Any>> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(payload: Any): Single<Any> = when (mode) {
        0 -> {
            connector.disconnectSubject.onNext(StateBluetoothConnected)
            connector.session.writeDlnaAppId(value) as Single<Any>
        }
        1 -> {
            connector.disconnectSubject.onNext(StateWritingClientData)
            connector.session.writeFriendlyName(value) as Single<Any>
        }
        2 -> {
            connector.connectSubject.onNext(SelectionOption)
            connector.session.writeDlnaAppId(value) as Single<Any>
        }
        else -> {
            connector.connectSubject.onNext(StateFriendlyNameWritten)
            connector.session.writeFriendlyName(value) as Single<Any>
        }
    }
}
