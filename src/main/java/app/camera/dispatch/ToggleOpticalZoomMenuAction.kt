package app.camera.dispatch

import app.gallery.ExpansionState
import app.liveview.LiveViewUiState

/** Opens or closes the optical zoom menu in the live view's state. */
class ToggleOpticalZoomMenuAction(private val newState: ExpansionState) : (LiveViewUiState) -> LiveViewUiState {
    override fun invoke(state: LiveViewUiState) = state.copy(opticalZoomMenuExpansionState = newState)
}
