/*
 * Whole remote screen state: battery, films left, live view, print view and bottom sheet, plus
 * pending sheet events.
 */
package qualara.remote

import app.camera.util.UiStateBase
import kotlinx.collections.immutable.PersistentList
import ui.cameraheader.BatteryState

/**
 * clearEvent returns a copy and leaves this instance unchanged.
 */
data class RemoteUiState(
    val batteryState: BatteryState,
    val remainingFilms: Int,
    val liveViewState: LiveViewState,
    val printViewState: PrintViewState,
    val bottomSheetState: BottomSheetState,
    override val events: PersistentList<RemoteSheetBase>,
) : UiStateBase() {
    /** The state without [event], once the screen has handled it. */
    fun clearEvent(event: RemoteSheetBase) = copy(events = events.remove(event))
}
