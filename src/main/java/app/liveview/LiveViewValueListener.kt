/*
 * A one-argument live-view handler whose behaviour is picked by the index given at construction,
 * mostly by casting the activity's presenter to LiveViewPresenter. Index 0 turns a DigitalZoom
 * choice into a camera setting, logs it and sends it to the camera. Indexes 1–4 pass a boolean to
 * one exposure seek bar, and 5 applies a SettingChange, either a manual value, auto mode or
 * auto-lock. Index 6 leaves live view when locked, 7 forwards a touch-focus point, and 8 or any
 * other index clears the overlay.
 */
package app.liveview

import app.util2.CameraInfoMapper

import com.evrerex.oneleicaapp.liveview.LiveViewActivity

import analytics4.AnalyticsEvent
import app.exposure.AutoLockModeSetting
import app.exposure.AutoModeSetting
import app.exposure.ManualValueSetting
import app.exposure.SettingChange
import net.grandcentrix.libleica.PointFloat2d
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import app.zoom.DigitalZoom
import io.reactivex.rxjava3.kotlin.subscribeBy

class LiveViewValueListener(
    val activity: LiveViewActivity,
    val index: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (index) {
            0 -> {
                val zoom = value as DigitalZoom
                val presenter = activity.presenter as LiveViewPresenter
                // zoomSubject is notified before the value is mapped or sent.
                presenter.zoomSubject.onNext(Unit)
                // Exhaustive over DigitalZoom, so a new constant will not compile until it is
                // mapped. For example, DIGITAL_ZOOM_35 maps to SettingValue.DIGITAL_ZOOM_35 and is
                // logged with type "DIGITAL_ZOOM" and value "DIGITAL_ZOOM_35".
                val newZoom = when (zoom) {
                    DigitalZoom.DIGITAL_ZOOM_28 -> SettingValue.DIGITAL_ZOOM_28
                    DigitalZoom.DIGITAL_ZOOM_35 -> SettingValue.DIGITAL_ZOOM_35
                    DigitalZoom.DIGITAL_ZOOM_43 -> SettingValue.DIGITAL_ZOOM_43
                    DigitalZoom.DIGITAL_ZOOM_50 -> SettingValue.DIGITAL_ZOOM_50
                    DigitalZoom.DIGITAL_ZOOM_60 -> SettingValue.DIGITAL_ZOOM_60
                    DigitalZoom.DIGITAL_ZOOM_75 -> SettingValue.DIGITAL_ZOOM_75
                    DigitalZoom.DIGITAL_ZOOM_90 -> SettingValue.DIGITAL_ZOOM_90
                    DigitalZoom.DIGITAL_ZOOM_120 -> SettingValue.DIGITAL_ZOOM_120
                    DigitalZoom.DIGITAL_ZOOM_150 -> SettingValue.DIGITAL_ZOOM_150
                }
                val type = SettingType.DIGITAL_ZOOM

                val manager = presenter.analytics
                val properties = buildMap<String, Any?> {
                    put("type", type.name)
                    put("value", newZoom.name)
                    put("from", "Remote")
                }
                // The event is logged before the camera call, so it is recorded even if setting
                // the value later fails.
                manager.logEvent(AnalyticsEvent("Camera Settings changed", properties))
                // Errors are observed on observeScheduler and shown through showCameraError.
                presenter.cameraController.setSettingValue(newZoom, false).observeOn(presenter.observeScheduler).subscribeBy(onError = { presenter.showCameraError(it) })
                return Unit
            }

            1 -> {
                val flag = value as Boolean
                // Returns whatever updateSettingSeekBar returns.
                return activity.updateSettingSeekBar(SettingType.SENSITIVITY, flag)
            }
            2 -> {
                val flag = value as Boolean
                return activity.updateSettingSeekBar(SettingType.APERTURE, flag)
            }
            3 -> {
                val flag = value as Boolean
                return activity.updateSettingSeekBar(SettingType.EXPOSURE_TIME, flag)
            }
            4 -> {
                val flag = value as Boolean
                return activity.updateSettingSeekBar(SettingType.EXPOSURE_COMPENSATION, flag)
            }
            5 -> {
                val change = value as SettingChange
                val presenter = activity.presenter as LiveViewPresenter

                when (change) {
                    is ManualValueSetting -> {
                        val settingValue = change.settingValue
                        // The value goes to touchSubject and exposureEditSubject is notified
                        // before the analytics event is built.
                        presenter.touchSubject.onNext(settingValue)
                        presenter.exposureEditSubject.onNext(Unit)
                        val mode = presenter.state.recordingState.captureMode
                        val manager = presenter.analytics

                        val props = mapOf(
                            "type" to change.settingType.name,
                            "value" to settingValue.name,
                            "mode" to CameraInfoMapper.captureModeName(mode)
                        )
                        manager.logEvent(AnalyticsEvent("Exposure Value set", props))
                    }
                    is AutoModeSetting -> {
                        val settingType = change.settingType
                        if (change.autoModeEnabled) {
                            // Only sensitivity, exposure time and aperture have an auto value. Any
                            // other type, such as EXPOSURE_COMPENSATION, passes null to
                            // setExposureValue.
                            val autoValue = when (settingType) {
                                SettingType.SENSITIVITY -> SettingValue.SENSITIVITY_AUTO
                                SettingType.EXPOSURE_TIME -> SettingValue.EXPOSURE_TIME_AUTO
                                SettingType.APERTURE -> SettingValue.APERTURE_AUTO
                                else -> null
                            }
                            presenter.setExposureValue(settingType, autoValue)
                        } else {
                            // Turning auto off sets nothing here. The current value is fetched
                            // from the camera instead.
                            presenter.fetchExposureValue(settingType)
                        }
                    }
                    is AutoLockModeSetting -> {
                        val settingType = change.settingType
                        if (change.autoLockModeEnabled) {
                            // Only SENSITIVITY has an auto-lock value. Any other type passes null.
                            val autoLockValue = when (settingType) {
                                SettingType.SENSITIVITY -> SettingValue.SENSITIVITY_AUTO_LOCK
                                else -> null
                            }
                            presenter.setExposureValue(settingType, autoLockValue)
                        } else {
                            presenter.fetchExposureValue(settingType)
                        }
                    }
                }
                return Unit
            }
            6 -> {
                val presenter = activity.presenter as LiveViewPresenter
                // Checks state.locked, not the lockReason used by LiveViewClickListener. After
                // stopping, the view is finished, or nothing happens if the view is null.
                if (presenter.isLockedFor(presenter.state.locked)) {
                    presenter.stopLiveView { presenter.view?.finish() }
                }
                return Unit
            }
            7 -> {
                val point = value as PointFloat2d
                val presenter = activity.presenter as LiveViewPresenter
                // The point is forwarded unchanged.
                presenter.onTouchFocus(point)
                return Unit
            }
            else -> return (activity.presenter as LiveViewPresenter).clearOverlayContent()
        }
    }
}
