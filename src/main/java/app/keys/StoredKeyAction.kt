package app.keys

import app.ble.camera.QualaraDeviceCommands
import app.camera.state.CameraModel2
import app.pipeline.PairErrorHandler
import app.pipeline.ProprietaryConnector
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.subscribeBy

/**
 * Once the key exchange has settled, reads the camera's Wi-Fi credentials with the exchanged key
 * and ends the connect stream; a failed read fails it (PairErrorHandler kind 0).
 */
class StoredKeyAction(
    private val connector: ProprietaryConnector,
    private val model: CameraModel2,
    private val storage: QualaraDeviceCommands,
    private val key: List<*>,
    private val kind: Int,
) : (Long) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(ignored: Long) {
        val read = storage.readWifiPassword(key as List<Byte>) as Single<Any>
        connector.compositeDisposable.add(
            read.subscribeBy(
                onError = PairErrorHandler(connector, 0),
                onSuccess = { connector.disconnectSubject.onComplete() },
            )
        )
    }
}
