package app.addcamera

import analytics4.AnalyticsEvent
import analytics4.AnalyticsManager
import app.camera.util.hasSpecialCapability
import app.camera.util.toDisplayModelFromFamily
import app.camera.util.toModelFromDevice
import app.camera.connection3.ConnectionStateMapper
import app.camera.connection3.ResultConsumer
import app.camera.connection3.SyncTask
import app.util2.CameraInfoMapper
import app.task.runner.TaskRunnable
import app.gallery5.MediaTransform
import camera.DateTimeSyncEvents
import resources.RxUtils
import id.CameraModel2
import Id.SingleCreateChain
import Id.SingleMapChain
import app.ble2.Functions
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty
import io.reactivex.rxjava3.internal.operators.completable.CompletablePeek
import logging.AppLogger
import java.time.ZonedDateTime

class WifiFlowHandler(private val flow: AddCameraFlow, private val kind: Int) : (Any?) -> Any {

    override fun invoke(p1: Any?): Any {
        // kind picks the behaviour: 0 logs the added-camera view, 1 applies the date-time sync
        // choice, anything else selects a camera.
        when (kind) {
            0 -> {
                // Throws ClassCastException unless the argument is a FlowStep.
                p1 as FlowStep
                val analytics = flow.analyticsTracker
                val displayModel = flow.selectedCamera.toDisplayModelFromFamily()
                val event = AnalyticsEvent("Camera Added viewed", CameraInfoMapper.modelProperties(displayModel))
                val analyticsManager = analytics as AnalyticsManager
                analyticsManager.logEvent(event)
                return Unit
            }
            1 -> {
                // The argument must be a Boolean: whether date-time sync is enabled.
                val isEnabled = p1 as Boolean
                val presenter = flow.presenter
                val recentCamera = presenter.cameraStore.recentAddedCamera
                // Without a recent camera nothing is stored or synced, but the settings
                // requirements below still run.
                if (recentCamera == null) {
                    AppLogger.e("Unable to store DateTimeSync preference because recentAddedCamera was null")
                } else {
                    val cameraModel = recentCamera.copy(isDateTimeSyncEnabled = isEnabled)
                    // The sync starts only after this store completes, because it is chained with
                    // andThen.
                    val cameraObservable = presenter.deviceConnector.storeCamera(cameraModel)
                    val progressStep = presenter.progressStep
                    val dateTimeSyncer = presenter.dateTimeSyncer
                    val syncCompletable = if (isEnabled) {
                        val selectedCamera = recentCamera.toModelFromDevice()
                        // Cameras with the special capability sync through the settings stream
                        // instead of progressStep.
                        if (selectedCamera.hasSpecialCapability()) {
                            val value = dateTimeSyncer.dateTimeProvider.currentDateTime()
                            val settings = dateTimeSyncer.settings
                            val cameraState = settings.observeCamera()
                            val transform = MediaTransform(14, settings, value)
                            val syncSource = SingleMapChain(5, cameraState, transform)
                            val stateMapper = ConnectionStateMapper.instance
                            SingleMapChain(3, syncSource, stateMapper)
                        } else {
                            if (progressStep == null) {
                                val task = TaskRunnable(5, recentCamera)
                                SingleCreateChain(3, task)
                            } else {
                                // Push the phone's current date and time to the camera while tracking the sync.
                                val time = ZonedDateTime.now()
                                val syncEvent = DateTimeSyncEvents.dateTimeSync
                                val map = CameraInfoMapper.connectionProperties(recentCamera)
                                val instant = time.toInstant()
                                val zone = time.zone
                                val setDateTime = progressStep.setDateTime(instant, zone)
                                val onSubscribe = ResultConsumer(syncEvent, dateTimeSyncer, map)
                                val emptyConsumer = Functions.EMPTY_CONSUMER
                                val emptyAction = Functions.EMPTY_ACTION
                                // Hooks in constructor order: subscribe, error, complete,
                                // terminate, after-terminate, dispose; only subscribe is used
                                // here.
                                val tracked = CompletablePeek(setDateTime, onSubscribe, emptyConsumer, emptyAction, emptyAction, emptyAction, emptyAction)
                                    .doOnComplete(SyncTask(dateTimeSyncer, syncEvent, map))
                                    .doOnError(ResultConsumer(dateTimeSyncer, syncEvent, map))
                                val onTerminate = SyncTask(syncEvent, dateTimeSyncer, map)
                                // The outer peek adds a terminate hook, which runs on both
                                // complete and error.
                                CompletablePeek(tracked, emptyConsumer, emptyConsumer, emptyAction, onTerminate, emptyAction, emptyAction)
                            }
                        }
                    } else {
                        // Completes at once, so with sync disabled only the flag is stored.
                        CompletableEmpty.INSTANCE
                    }
                    val chained = cameraObservable.andThen(syncCompletable)
                    RxUtils.fireAndForget(chained)
                }
                val requirements = listOf(
                    SettingKind.GeoTaggingSetting,
                    SettingKind.TransferPhotosInstruction
                )
                flow.handleSettingsRequirements(requirements)
                return kotlin.Unit
            }
            else -> {
                // Throws ClassCastException unless the argument is a CameraModel2.
                val camera = p1 as CameraModel2
                flow.selectCamera(camera)
                return kotlin.Unit
            }
        }
    }
}
