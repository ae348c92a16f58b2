/*
 * Turns a lens detection mode into a state update function for post(). With kind 0 it sets an
 * ObvaRenUiState's mode and both manual lens fields. With any other kind it gives an
 * ObvaRenManualSelectionUiState the mode's title resource. A state of the wrong type throws
 * ClassCastException.
 */
package lens

import app.lens.LensMode
import app.lens.LensSelectMode
import app.lens.ManualMLensMode
import app.lens.ManualRLensMode
import obvaren.ui.ObvaRenManualSelectionUiState

// mode: lens detection mode to apply
// kind: 0 updates a ObvaRenUiState, any other value updates a ObvaRenManualSelectionUiState
class LensModeAction(
    private val mode: LensSelectMode,
    private val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val state = value as ObvaRenUiState
                val mode = mode
                // Only the field matching the mode keeps a lens. ManualMLensMode(x) gives M = x
                // and R = null, while Auto or Off clears both.
                val selectedMLens = if (mode is ManualMLensMode) mode.lens else null
                val selectedRLens = if (mode is ManualRLensMode) mode.lens else null
                state.copy(mode = mode, selectedManualMLens = selectedMLens, selectedManualRLens = selectedRLens)
            }
            else -> {
                val state = value as ObvaRenManualSelectionUiState
                val selected = mode
                // A mode that is not a LensMode passes a null title.
                state.copyWithSelectedLens((selected as? LensMode)?.getTitleRes())
            }
        }
    }
}
