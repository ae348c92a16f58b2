package app.camera.process

import android.os.Build
import app.camera.connection.CameraConnection
import app.camera.media.CameraMediaWorker
import app.camera.status.ConnectedState
import app.events.EventHolder
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.grandcentrix.libleica.CameraInfo
import net.grandcentrix.libleica.DiscoveryEventType
import timber.log.Timber

/**
 * One connection attempt of the live CameraConnection: finds the camera on the network through
 * the SDK's discovery, connects the SDK to it and publishes the connected state.
 */
class ConnectionProcess(
    private val cameraConnection: CameraConnection,
    private val eventHolder: EventHolder,
    private val cameraMediaService: CameraMediaWorker,
) {
    /**
     * The camera the last discovery found; reused unless an uncached list is asked for.
     */
    @Volatile
    private var discovered: CameraInfo? = null

    fun connect(unCachedList: Boolean): Completable {
        val cached = discovered
        val camera = if (!unCachedList && cached != null) Single.just(cached) else discover()
        return camera
            .flatMap { info ->
                cameraConnection.leicaSdk.connectCamera(info, Build.MODEL, false) {}
                    .map { service -> info to service }
            }
            .doOnSuccess { (info, service) ->
                Timber.i("Connected to camera ${info.name}")
                cameraConnection.connectionService = service
                cameraConnection.cameraRegistry.register(service)
                val status = ConnectedState(info)
                // Published first, as the SDK connection step does: what each connection hands on
                // (its own media repository) is there before anyone sees the camera connected.
                cameraConnection.connectionStates.onNext(status)
                cameraConnection.connected = true
                cameraConnection.lastConnection.connectionLost = false
                cameraConnection.stateFlowHolder.onNext(status)
                cameraConnection.appState.updateConnectionState(status)
            }
            .ignoreElement()
    }

    /**
     * The first camera found; the previously connected one when it is among those found.
     */
    private fun discover(): Single<CameraInfo> {
        val previous = cameraConnection.lastConnection.connectedCamera?.name
        // Ends the discovery at the first match; when none matches, the first camera found once
        // the discovery ends.
        return cameraConnection.leicaSdk.discoverCameras()
            .filter { it.type == DiscoveryEventType.CAMERAFOUND }
            .map { it.cameraInfo }
            .takeUntil { previous == null || it.name == previous }
            .toList()
            .map { found -> if (found.last().name == previous) found.last() else found.first() }
            .doOnSuccess { discovered = it }
    }
}
