package preview

import app.collections.AbstractPersistentList
import app.camera.util.UiStateBase
import ui.cameraheader.BatteryState

/**
 * Battery and film count track the printer observer; previewState is filled by the thumbnail
 * loader.
 */
public data class PreviewUiState(
        val batteryState: BatteryState,
        val remainingFilms: Int,
        val previewState: PreviewState2,
        val printState: PreviewState,
        override val events: AbstractPersistentList<Event<*>>
) : UiStateBase()
