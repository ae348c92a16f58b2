/*
 * Handles three kinds of event in one Function1 class, and the constructor's kind picks which one
 * runs. Kind 0 draws a LiveViewState on the activity in two passes: it first sets the status text,
 * exposure mode and recording indicator, then the shutter and capture buttons, the self-timer
 * progress and whether zoom is enabled. Kind 1 sends a pairing success on the LeicaConnector's
 * subject. Any other kind sends a connect success, then starts a 2-second timer whose result goes
 * to ViewActionDispatcher and whose error goes to PairErrorHandler.
 */
package app.liveview

import android.view.View
import app.camera.settings3.EnabledDuration
import app.camera.settings3.RecordingMode
import app.camera.settings3.SelfTimerSetting
import app.camera.settings3.VideoMode
import app.camera.state.BlePairingSuccess
import app.camera.state.BluetoothCamera
import app.gallery.ShutterButtonState
import app.pipeline.LeicaConnector
import app.pipeline.PairErrorHandler
import app.pipeline.ProprietaryConnector
import com.evrerex.oneleicaapp.liveview.LiveViewActivity
import connection.ConnectRequest
import app.locationsettings.ViewActionDispatcher
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import logging.AppLogger
import net.grandcentrix.libleica.Event
import net.grandcentrix.libleica.EventType
import pairing.PairingSession
import resources.DurationFormatter
import java.util.concurrent.TimeUnit

/**
 * The owner and payload are cast according to kind, so a kind paired with the wrong objects throws
 * ClassCastException. In kind 0, resume drives the exposure mode and hides the indicator. In kind
 * 1 it keeps the subject open, and otherwise it is passed to ViewActionDispatcher.
 */
internal class LiveViewEventHandler(private val kind: Int, private val owner: Any, private val payload: Any, private val resume: Boolean) : Function1<Any, Unit> {
    override fun invoke(input: Any) {
        when (kind) {
            0 -> {
                val activityState = input as LiveViewActivity
                val state = owner as LiveViewState
                val presenter = payload as LiveViewPresenter
                val recordingState = state.recordingState
                if (recordingState is RecordingMode) {
                    AppLogger.logger.info("video recording started")
                    activityState.setManualExposureMode(true)
                    activityState.setRecordingIndicatorVisible(false)
                    // While recording, the status line shows the recording's seconds run through
                    // DurationFormatter.
                    activityState.setStatusMessage(DurationFormatter.format(recordingState.seconds))
                } else if (recordingState is VideoMode) {
                    // Only the VideoMode branch also pushes a LIVE_VIEW_RESUMED event to the
                    // presenter's stateSubject.
                    presenter.stateSubject.onNext(Event(EventType.LIVE_VIEW_RESUMED, null, null))
                    activityState.setManualExposureMode(true)
                    activityState.setStatusMessage(null as String?)
                    activityState.setRecordingIndicatorVisible(!resume)
                } else if (recordingState is SelfTimerSetting) {
                    // Settings stay locked while a countdown is running, and a null remaining time
                    // counts as 0.
                    presenter.settingsLocked = (recordingState.remainingSeconds ?: 0L) > 0L
                    activityState.setManualExposureMode(resume)
                    activityState.setStatusMessage(null as String?)
                    activityState.setRecordingIndicatorVisible(!resume)
                    val timerValue = recordingState.remainingSeconds ?: 0L
                    // The zoom label is reused to show the countdown. For example, 3 remaining
                    // shows "3", while 0 or null hides the label.
                    activityState.binding.zoomLabel.apply {
                        setVisibility(if (timerValue > 0L) View.VISIBLE else View.GONE)
                        setText(timerValue.toString())
                    }
                } else {
                    activityState.setManualExposureMode(resume)
                    activityState.setStatusMessage(null as String?)
                    activityState.setRecordingIndicatorVisible(!resume)
                }
                // Reads the same val again, so this second pass sees the same state as the first
                // one.
                val currentState = state.recordingState
                if (currentState is RecordingMode) {
                    presenter.setSelfTimerActive(false)
                    activityState.binding.shutterButton.setState(ShutterButtonState.RECORDING)
                    activityState.binding.captureButton.setEnabled(false)
                    activityState.showRecordingState(VideoMode)
                } else if (currentState is VideoMode) {
                    presenter.setSelfTimerActive(false)
                    activityState.binding.shutterButton.setState(ShutterButtonState.VIDEO)
                    activityState.binding.captureButton.setEnabled(true)
                    activityState.showRecordingState(currentState)
                } else if (currentState is SelfTimerSetting) {
                    // A non-null remaining time means the countdown is running, and then only the
                    // progress changes.
                    val timerValue = currentState.remainingSeconds
                    if (timerValue != null) {
                        val setting = currentState.setting
                        // countdown progress in percent, clamped at 0
                        var progress = 0
                        if (setting is EnabledDuration) {
                            val duration = setting.currentDuration
                            // Integer division gives the percentage. For example, 3 remaining with
                            // an interval of 10 gives 300 / 10 = 30.
                            progress = (timerValue * 100 / duration.interval.toLong()).toInt()
                            if (progress < 0) progress = 0
                        }
                        activityState.animateProgress(progress)
                    } else {
                        presenter.setSelfTimerActive(true)
                        activityState.binding.shutterButton.setState(ShutterButtonState.PICTURE)
                        activityState.showRecordingState(currentState)
                    }
                } else {
                    presenter.setSelfTimerActive(false)
                    activityState.binding.shutterButton.setState(ShutterButtonState.PICTURE)
                    activityState.showRecordingState(currentState)
                }
                // Zoom is off while recording or while a countdown is above 0. For example,
                // SelfTimerSetting with 2 remaining gives false, and VideoMode gives true.
                val isZoomEnabled = when (currentState) {
                    is SelfTimerSetting -> (currentState.remainingSeconds ?: 0L) == 0L
                    else -> currentState !is RecordingMode
                }
                // The digital zoom menu is nullable, so nothing happens when the layout has none.
                activityState.binding.digitalZoomMenu?.setViewEnabledState(isZoomEnabled)
            }
            1 -> {
                val connector = owner as LeicaConnector
                // Builds the session from the camera's model and the connector's GATT client.
                connector.pairStateSubject.onNext(BlePairingSuccess(PairingSession((payload as BluetoothCamera).model, connector.gattClient)))
                // With resume true the subject stays open so it can emit again.
                if (!resume) connector.pairStateSubject.onComplete()
                return
            }
            else -> {
                val connector = owner as ProprietaryConnector
                val camera = payload as BluetoothCamera
                // In this branch the input must be a List, which goes into the ConnectRequest.
                connector.connectSubject.onNext(BlePairingSuccess(ConnectRequest(camera.model, connector.session, input as List<*>)))
                // Waits 2 seconds on the computation scheduler before the dispatcher runs with
                // code 5.
                val disposable = Single.timer(2L, TimeUnit.SECONDS, Schedulers.computation())
                        .subscribeBy(onError = PairErrorHandler(connector, 1), onSuccess = ViewActionDispatcher(resume, connector, 5))
                // Adding the timer to compositeDisposable cancels it when the connector disposes.
                connector.compositeDisposable.add(disposable)
                return
            }
        }
    }
}
