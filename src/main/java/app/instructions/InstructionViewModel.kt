/*
 * Holds the instruction screen state, which starts with only a title chosen by
 * getInstructionIconRes from the model and type. On creation the view model loads the pages off
 * the main thread. Results arrive through state updates, and failures through queued events.
 */
package app.instructions

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import androidx.compose.runtime.Stable
import androidx.lifecycle.viewModelScope
import app.camera.util.getInstructionIconRes
import app.lifecycle2.EventLog
import app.lifecycle2.StateViewModel
import camera.CameraModel
import kotlinx.collections.immutable.plus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Stable
class InstructionViewModel(
    internal val cameraModel: CameraModel,
    internal val instructionType: ResetFiltersClicked,
    internal val imageLoader: InstructionImageLoader,
    internal val cameraSettings: AnalyticsEvent?,
    internal val cameraRepository: AnalyticsTracker,
    eventLog: EventLog,
) : StateViewModel<InstructionUiState>(
    InstructionUiState(
        title = getInstructionIconRes(cameraModel, instructionType)
    )
) {
    init {
        // Because the load runs in viewModelScope, it is cancelled when the view model is cleared;
        // the IO dispatcher keeps the asset reads off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            InstructionsLoadCoroutine()
        }
    }

    /** Adds an event for the screen to act on once. */
    fun sendEvent(event: StateEvent) = updateState { it.copy(events = it.events + event) }
}
