/*
 * Turns the optical zoom menu's presses and releases into lens commands, analytics events and a
 * menu that collapses itself. When the camera supports optical zoom, an observer copies the
 * camera's zoom into the state. A press launches a zoom coroutine kept in zoomJob, and a release
 * cancels it and sends a stop. Every expand and every release restarts collapseJob, which after
 * the long timeout collapses the menu through updateMenuExpansionState.
 */
package app.liveview

import analytics4.AnalyticsTracker
import androidx.lifecycle.viewModelScope
import app.camera.dispatch.ToggleOpticalZoomMenuAction
import app.camera.settings3.CameraSettingsManager
import app.gallery.ExpansionState
import app.gallery.ZoomAction
import app.lifecycle2.StateViewModel
import app.zoom.OpticalZoomSetting
import app.zoom.ZoomStateIdle
import camera.OpticalZoomChangeEvents
import camera.OpticalZoomControlEvents
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import net.grandcentrix.libleica.Feature

class LiveViewViewModel(
    val camera: CameraSettingsManager,
    private val eventBus: AnalyticsTracker
) : StateViewModel<LiveViewUiState>(
    initialState = LiveViewUiState(ZoomStateIdle, ExpansionState.Collapsed)
) {
    /**
     * The running zoom-in or zoom-out coroutine; cancelling it during its short wait keeps it from
     * sending its second start command.
     */
    var zoomJob: Job? = null
    /**
     * Each new timer cancels the previous one first, and a zoom press cancels it so the menu stays
     * open while the lens moves.
     */
    private var collapseJob: Job? = null

    init {
        // Without optical zoom support nothing observes the camera, so opticalZoom stays
        // ZoomStateIdle.
        if (camera.isFeatureSupported(Feature.OPTICAL_ZOOM)) {
            viewModelScope.launch {
                OpticalZoomObserver(this@LiveViewViewModel).observe()
            }
        }
    }

    fun updateMenuExpansionState(newState: ExpansionState) {
        val currentState = state.value.opticalZoomMenuExpansionState
        // Repeating the current state does nothing, so no duplicate analytics event is logged and
        // the timer is not restarted.
        if (newState == currentState) {
            return
        }
        val opticalZoomControls = OpticalZoomControlEvents.opticalZoomControls
        // Collapsing logs the tracker's success; any other state resets it, logs a start and
        // restarts the collapse timer.
        when (newState) {
            ExpansionState.Collapsed -> eventBus.logEvent(
                opticalZoomControls.succeed(emptyMap())
            )
            else -> opticalZoomControls.run {
                reset()
                eventBus.logEvent(
                    start(emptyMap())
                )
            }.also {
                // Restart the timer that collapses the menu again
                collapseJob?.cancel()
                collapseJob = viewModelScope.launch {
                    CollapseMenuCoroutine(this@LiveViewViewModel).collapse()
                }
            }
        }

        updateState(ToggleOpticalZoomMenuAction(newState))
    }

    fun sendOpticalZoomRange(zoomInProgress: Boolean) {
        // Null until the camera has reported an OpticalZoomSetting, in which case both logged
        // values may be null.
        val state = state.value.opticalZoom as? OpticalZoomSetting
        eventBus.logEvent(
            if (zoomInProgress) {
                OpticalZoomChangeEvents.opticalZoomChanges.run {
                    reset()
                    // The start value is kept in the shared OpticalZoomChangeEvents object until
                    // the matching release; a press at 2 and a release at 5 log start 2 and end 5.
                    OpticalZoomChangeEvents.zoomValue = state?.value
                    start(emptyMap())
                }
            } else {
                val start = OpticalZoomChangeEvents.zoomValue
                val end = state?.value
                OpticalZoomChangeEvents.opticalZoomChanges.succeed(
                    mapOf(
                        "opticalZoomStartValue" to start,
                        "opticalZoomEndValue" to end
                    )
                )
            }
        )
    }

    /**
     * The zoom menu's buttons: a press starts zooming in or out, a release stops the lens and
     * starts the timer that collapses the menu again.
     */
    fun onZoomActionChanged(action: ZoomAction) {
        when (action) {
            ZoomAction.ZoomInStart, ZoomAction.ZoomOutStart -> {
                sendOpticalZoomRange(true)
                collapseJob?.cancel()
                zoomJob = viewModelScope.launch {
                    if (action == ZoomAction.ZoomInStart) ZoomInOpticalCoroutine(this@LiveViewViewModel).zoomIn(this)
                    else ZoomOutOpticalCoroutine(this@LiveViewViewModel).zoomOut(this)
                }
            }
            ZoomAction.ZoomInStop, ZoomAction.ZoomOutStop -> {
                sendOpticalZoomRange(false)
                // The zoom job is cancelled before the stop is launched, so a job still in its
                // short wait sends no second start.
                zoomJob?.cancel("Stopped zooming")
                viewModelScope.launch { ZoomOpticalStopCoroutine(this@LiveViewViewModel).stop() }
                collapseJob?.cancel()
                collapseJob = viewModelScope.launch { CollapseMenuCoroutine(this@LiveViewViewModel).collapse() }
            }
        }
    }
}
