package app.addcamera

import analytics4.MapUserProperty
import app.camera.connection.CameraConnection
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import logging.AppLogger

/**
 * Steps of the camera connection: starting it, handling a failure and handling success, selected by [type].
 */
class CameraConnectionStep(
    @JvmField val presenter: CameraConnectionAction,
    @JvmField val type: Int
) : (Any) -> Unit {

    /**
     * Dispatches on type. CONNECT ignores arg, FAILED expects arg to be a Throwable, and any other
     * value, CONNECTED included, is handled as a success.
     */
    override fun invoke(arg: Any) {
        when (type) {
            CONNECT -> {
                // Disposes any earlier attempt first, so two subscriptions never both report back
                // to the same presenter.
                presenter.connectDisposable?.dispose()
                // The camera is connected through the app's connection, as the recent
                // connections list does; the attempt ends without an error also when no camera
                // answered, so only a standing connection counts as connected.
                val manager = presenter.presenter.cameraConnector as CameraConnection
                AppLogger.info("CameraConnection: Start connecting to " + presenter.selectedCamera.name)
                // The disposable is kept so that the next CONNECT can cancel this attempt before
                // starting another.
                presenter.connectDisposable = manager.connect(false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(presenter.presenter.scheduler)
                    .subscribeBy(
                        onError = { CameraConnectionStep(presenter, FAILED)(it) },
                        onComplete = {
                            if (manager.isOnline) {
                                CameraConnectionStep(presenter, CONNECTED)(Unit)
                            } else {
                                CameraConnectionStep(presenter, FAILED)(IllegalStateException("No camera answered"))
                            }
                        },
                    )
            }
            FAILED -> {
                val error = arg as Throwable
                // On failure the connected-camera properties are reported with every field set to
                // null.
                val properties = MapUserProperty(
                    "connected-camera",
                    mapOf(
                        "cameraName" to null,
                        "family" to null,
                        "firmwareVersion" to null,
                        "locationLogging" to null
                    )
                )
                presenter.analytics.setUserProperty(properties)
                AppLogger.error(error, "CameraConnection: Connection failed with error")
                // Both outcomes end the step.
                presenter.finishWithResult(Unit)
            }
            else -> {
                AppLogger.info("CameraConnection: Connected to " + presenter.camera)
                presenter.finishWithResult(Unit)
            }
        }
    }

    companion object {
        const val CONNECT = 0
        const val FAILED = 1
        const val CONNECTED = 2
    }
}
