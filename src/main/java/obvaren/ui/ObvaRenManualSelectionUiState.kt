/*
 * Holds the screen's state: which manual lens list is shown, the lens chosen so far, and the
 * lenses to offer.
 */
package obvaren.ui

import app.lens.LensSelectMode
import app.lens.TitledLens
import com.evrerex.oneleicaapp.settings.camera.obvaRen.data.ManualSelectionType

data class ObvaRenManualSelectionUiState(
    val selectionType: ManualSelectionType,
    val selectedLens: TitledLens?,
    val selectableLenses: List<LensSelectMode>
) {
    /**
     * Changes only selectedLens, and passing null clears it.
     */
    fun copyWithSelectedLens(lens: TitledLens?): ObvaRenManualSelectionUiState = copy(selectedLens = lens)
}
