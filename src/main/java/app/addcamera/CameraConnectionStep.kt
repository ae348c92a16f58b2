package app.addcamera

import app.camera.ConnectedFilter
import app.camera.ManagerAction
import app.camera.StateToConnection
import app.camera.util.RxConsumers
import app.connection.ConnectMapper
import app.connection.flow.ConnectAction
import app.connection.flow.PresenterAction
import app.connection.model.ConnectRequest
import app.dispatch.AnalyticsProperties
import app.logging.AppLog
import app.rx.disposal.DisposableUtils
import app.rx.mixed.FlatMapObservable
import app.rx.observable.ElementAtSingle
import app.rx.single.DoOnEventSingle
import app.rx.single.DoOnSuccessSingle

/**
 * Steps of the camera connection: starting it, handling a failure and handling success, selected by [type].
 */
class CameraConnectionStep(
    @JvmField val presenter: CameraConnectionPresenter,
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
                presenter.connectDisposable?.let { DisposableUtils.dispose(it) }
                val cameraId = presenter.camera.cameraId
                val manager = presenter.cameraManager
                val request = ConnectRequest(cameraId, false)
                val service = manager.connectionService
                val cameraSource = service.cameraStore.findCamera(cameraId)
                val mapper = ConnectMapper(service, true, request, true)
                val connectedStates = FlatMapObservable(cameraSource, mapper, 0)
                    .filter(ConnectedFilter)
                    .flatMap(StateToConnection, Int.MAX_VALUE)
                val connection = ElementAtSingle(connectedStates, 1)
                    .subscribeOn(manager.subscribeScheduler)
                    .observeOn(manager.observeScheduler)
                val withManagerSuccess = DoOnSuccessSingle(connection, ConnectAction(2, manager, cameraId), 1)
                val withManagerEvent = DoOnEventSingle(withManagerSuccess, ManagerAction(manager, 1), 0)
                val result = DoOnSuccessSingle(withManagerEvent, PresenterAction(3, presenter), 1)
                val onError = CameraConnectionStep(presenter, FAILED)
                // The disposable is kept so that the next CONNECT can cancel this attempt before
                // starting another.
                presenter.connectDisposable = result.subscribe(
                    RxConsumers.onSuccess(CameraConnectionStep(presenter, CONNECTED)),
                    RxConsumers.onError(onError)
                )
            }
            FAILED -> {
                val error = arg as Throwable
                // On failure the connected-camera properties are reported with every field set to
                // null.
                val properties = AnalyticsProperties(
                    "connected-camera",
                    mapOf(
                        "cameraName" to null,
                        "family" to null,
                        "firmwareVersion" to null,
                        "locationLogging" to null
                    )
                )
                presenter.analytics.setProperties(properties)
                AppLog.tree.error(error, "CameraConnection: Connection failed with error")
                // Both outcomes end in finishConnecting. Only the success branch also resets
                // status.isConnecting here.
                presenter.finishConnecting(Unit)
            }
            else -> {
                val log = AppLog.tree
                log.info("CameraConnection: Connected to " + presenter.camera)
                // Cleared before finishConnecting, so that call already sees the manager as not
                // connecting.
                presenter.cameraManager.status.isConnecting = false
                presenter.finishConnecting(Unit)
            }
        }
    }

    companion object {
        const val CONNECT = 0
        const val FAILED = 1
        const val CONNECTED = 2
    }
}
