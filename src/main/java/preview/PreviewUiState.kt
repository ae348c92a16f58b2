/*
 * Whole preview screen state: battery, film count, image, print progress and a queue of events for
 * the screen; showEvent returns a new state with the event appended to a persistent list.
 */
package preview

import app.camera.util.UiStateBase
import kotlinx.collections.immutable.PersistentList
import printpreview.PrintEvent
import ui.cameraheader.BatteryState

public data class PreviewUiState(
        val batteryState: BatteryState,
        val remainingFilms: Int,
        val previewState: PreviewImageState,
        val printState: PreviewState,
        override val events: PersistentList<PrintEvent>
) : UiStateBase() {
    /** The state with [event] queued for the screen. */
    fun showEvent(event: PrintEvent) = copy(events = events.add(event))
}
