/*
 * Acts as a flow callback whose behaviour is chosen by the kind given at construction. Kind 0 logs
 * a "Camera Added viewed" event for the selected camera. Kind 1 stores the date-time sync choice
 * on the recently added camera and then hands the flow its settings requirements. Any other kind
 * selects the given camera in the flow. The incoming value is cast to the type each kind expects,
 * so a mismatched value throws ClassCastException.
 */
package app.addcamera

import analytics4.AnalyticsEvent
import analytics4.AnalyticsManager
import app.camera.util.toDisplayModelFromFamily
import app.util2.CameraConnections
import app.util2.CameraInfoMapper
import resources.RxUtils
import id.CameraModel2
import io.reactivex.rxjava3.core.Completable
import logging.AppLogger

class WifiFlowHandler(private val flow: AddCameraFlow, private val kind: Int) : (Any?) -> Any {

    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> {
                value as FlowStep
                val analytics = flow.analyticsTracker
                val displayModel = flow.selectedCamera.toDisplayModelFromFamily()
                val event = AnalyticsEvent("Camera Added viewed", CameraInfoMapper.modelProperties(displayModel))
                // The cast assumes the tracker is an AnalyticsManager; any other tracker type
                // throws here.
                val analyticsManager = analytics as AnalyticsManager
                analyticsManager.logEvent(event)
                return Unit
            }
            1 -> {
                val isEnabled = value as Boolean
                val presenter = flow.presenter
                val recentCamera = flow.recentAddedCamera
                if (recentCamera == null) {
                    AppLogger.e("Unable to store DateTimeSync preference because recentAddedCamera was null")
                } else {
                    // The copy carries the user's choice; the date and time are pushed only after
                    // storing completes, because andThen subscribes to the sync step once the
                    // store finishes.
                    val cameraModel = recentCamera.copy(syncDateTime = isEnabled)
                    val cameraObservable = presenter.deviceConnector.storeCamera(cameraModel)
                    val dateTimeSyncer = presenter.dateTimeSyncer
                    val syncCompletable = if (isEnabled) {
                        // Push the phone's current date and time to the connected camera.
                        Completable.defer {
                            CameraConnections.getConnectionService(presenter.cameraConnector).controlService
                                .setDateTime(dateTimeSyncer.dateTimeProvider.currentDateTime())
                        }
                    } else {
                        Completable.complete()
                    }
                    val chained = cameraObservable.andThen(syncCompletable)
                    RxUtils.subscribeSafely(chained)
                }
                // The settings requirements are handed to the flow whether or not a recent camera
                // was found.
                val requirements = listOf(
                    SettingKind.GeoTaggingSetting,
                    SettingKind.TransferPhotosInstruction
                )
                flow.handleSettingsRequirements(requirements)
                return kotlin.Unit
            }
            else -> {
                val camera = value as CameraModel2
                flow.selectCamera(camera)
                return kotlin.Unit
            }
        }
    }
}
