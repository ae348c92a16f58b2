/*
 * Runs one live-view action per instance, picked by the index given at construction, on the
 * activity and on its presenter (cast to LiveViewPresenter). Index 0 returns the exposure, zoom
 * and mode containers, 1–4 reset one exposure setting, 5 presses the shutter, 6 releases it and
 * logs analytics by capture mode, 7 dispatches a camera task and turns off touch focus, and 8 or
 * any other index clears the overlay. The press in 5 and the release in 6 both lock the same
 * shutter lock, so they do not run at the same time on one shutter. LiveViewContent2 uses index 9
 * for its button and index 8 for back presses, so both clear the overlay.
 */
package app.liveview

import analytics4.AnalyticsEvent
import android.view.View
import app.camera.settings3.PhotoMode
import app.camera.settings3.RecordingMode
import app.camera.settings3.SelfTimerSetting
import app.camera.capture.StillPhotoMode
import app.camera.settings3.UnknownMode
import app.camera.settings3.VideoMode
import app.camera.connection.CameraTask
import app.camera.dispatch.CallbackDispatcher
import app.camera.util.getCameraModel
import app.camera.util.reportAnalyticsEvent
import app.camera.util.subscribeWithHandlers
import app.util2.CameraInfoMapper
import camera.PhotoEventFactory
import chain.SingleCreateChain
import com.evrerex.oneleicaapp.connection.NotConnectedException
import com.evrerex.oneleicaapp.liveview.LiveViewActivity
import net.grandcentrix.libleica.Event
import net.grandcentrix.libleica.EventType
import net.grandcentrix.libleica.SettingType
import reactive.CompletionTask
import resources.ActionDispatcher
import viewstate.OpticalZoomSetting

class LiveViewCallback(
    val activity: LiveViewActivity,
    val index: Int
) : () -> Any? {
    /**
     * Returns the view array for index 0, whatever resetSetting returns for 1–4, and Unit for
     * every other index.
     */
    override fun invoke(): Any? {
        when (index) {
            0 -> {
                val viewBinding = activity.binding
                // The array order is fixed: exposure, then zoom, then mode.
                return arrayOf<View>(viewBinding.exposureContainer, viewBinding.zoomContainer, viewBinding.modeContainer)
            }
            
            1 -> return activity.resetSetting(SettingType.SENSITIVITY)
            
            2 -> return activity.resetSetting(SettingType.APERTURE)
            
            3 -> return activity.resetSetting(SettingType.EXPOSURE_TIME)
            
            4 -> return activity.resetSetting(SettingType.EXPOSURE_COMPENSATION)
            
            5 -> {
                val presenter5 = activity.presenter as LiveViewPresenter
                val controller = presenter5.cameraController
                // Pressing the shutter fails right away when no camera is connected.
                val pressTask = if (!controller.isConnected) {
                    CompletionTask.error(NotConnectedException())
                } else {
                    val shutter = controller.shutter
                    // press() is called right away on the calling thread while holding the shutter
                    // lock. The task it returns is then subscribed on ioScheduler and observed on
                    // uiScheduler.
                    synchronized(shutter.lock) {
                        shutter.press()
                    }
                }
                // Adding the subscription to the presenter's disposables ties it to that
                // presenter. Failures, including the NotConnectedException above, go to
                // PresenterCallback(presenter5, 18).
                presenter5.disposables.add(
                    pressTask.subscribeOn(presenter5.ioScheduler)
                        .observeOn(presenter5.uiScheduler)
                        .subscribeWithHandlers(onError = PresenterCallback(presenter5, 18))
                )
                return Unit
            }
            
            6 -> {
                val presenter6 = activity.presenter as LiveViewPresenter
                val controller = presenter6.cameraController
                // When the camera is not connected, the release is skipped with no error, unlike
                // the press in index 5. The analytics below are still logged in that case.
                if (controller.isConnected) {
                    val shutter = controller.shutter
                    synchronized(shutter.lock) {
                        shutter.requestRelease()
                    }
                }
                // zoom is null unless the zoom setting is an OpticalZoomSetting.
                val zoom: Short? = (presenter6.state.zoomSetting as? OpticalZoomSetting)?.value

                val mode = presenter6.state.captureMode
                // Each branch logs only if a session exists and yields a camera model. Otherwise
                // nothing is logged.
                when (mode) {
                    PhotoMode -> presenter6.cameraSource.session
                        ?.getCameraModel()
                        ?.let { model ->
                            presenter6.analytics.logEvent(
                                PhotoEventFactory.buildPhotoTakenEvent(model, StillPhotoMode, zoom)
                            )
                        }

                    VideoMode -> presenter6.cameraSource.session
                        ?.getCameraModel()
                        ?.let { model ->
                            val manager = presenter6.analytics
                            // The zoom key is added only when zoom is non-null. The model
                            // properties are added after it, so a model key with the same name
                            // would replace it.
                            val properties = buildMap<String, Any?> {
                                if (zoom != null) {
                                    put("opticalZoomValue", zoom)
                                }
                                putAll(CameraInfoMapper.modelProperties(model))
                            }
                            val event = AnalyticsEvent("Video Recording started", properties)
                            manager.logEvent(event)
                        }

                    is RecordingMode -> {
                        // LIVE_VIEW_PAUSED is emitted before the analytics, and it is emitted even
                        // when there is no session.
                        presenter6.stateSubject.emit(Event(EventType.LIVE_VIEW_PAUSED, null, null))
                        presenter6.cameraSource.session?.getCameraModel()?.let { model ->
                            reportAnalyticsEvent(model, presenter6.analytics, CallbackDispatcher(10, mode, zoom))
                        }
                    }

                    is SelfTimerSetting -> presenter6.cameraSource.session
                        ?.getCameraModel()
                        ?.let { model ->
                            presenter6.analytics.logEvent(
                                PhotoEventFactory.buildPhotoTakenEvent(model, mode.setting, zoom)
                            )
                        }

                    is UnknownMode -> Unit
                }

                return Unit
            }
            
            7 -> {
                val presenter7 = activity.presenter as LiveViewPresenter
                val controller = presenter7.cameraController
                // The touch-focus change below is applied to the presenter's view cast to
                // LiveViewActivity, which may not be the same object as the activity field.
                ActionDispatcher.dispatch(SingleCreateChain(1, CameraTask(9, controller, null)))
                val view = presenter7.view as LiveViewActivity
                view.binding.cameraPreview.setTouchFocusIsEnabled(false)
                view.showFocusClosedIcon = false
                return Unit
            }
            
            // Index 8 is the back-press action that LiveViewContent2 registers while its sheet is
            // visible.
            8 -> {
                (activity.presenter as LiveViewPresenter).clearOverlayContent()
                return Unit
            }
            
            else -> {
                (activity.presenter as LiveViewPresenter).clearOverlayContent()
                return Unit
            }
        }
    }
}
