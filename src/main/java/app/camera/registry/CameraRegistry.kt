package app.camera.registry

import io.reactivex.rxjava3.disposables.Disposable
import net.grandcentrix.leicasdk.connection.ConnectionService
import timber.log.Timber

/**
 * Holds the SDK connection of the connected camera, so that it can be closed on disconnect.
 */
class CameraRegistry {
    @Volatile
    private var service: ConnectionService? = null

    fun register(connectionService: ConnectionService) {
        service = connectionService
    }

    fun disconnect(): Disposable? = service?.also { service = null }?.disconnectCamera()
        ?.subscribe({ Timber.i("Camera disconnected") }, { Timber.e(it, "Camera disconnect failed") })
}
