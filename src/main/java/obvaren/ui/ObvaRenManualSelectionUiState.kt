package obvaren.ui

import app.lens.LensSelectMode
import app.lens.SelectedLens
import com.evrerex.oneleicaapp.settings.camera.obvaRen.data.ManualSelectionType

/**
 * selectedLens stays null until the current lens has been read successfully. selectableLenses is
 * fixed by selectionType.
 */
data class ObvaRenManualSelectionUiState(
    val selectionType: ManualSelectionType,
    val selectedLens: SelectedLens?,
    val selectableLenses: List<LensSelectMode>
)
