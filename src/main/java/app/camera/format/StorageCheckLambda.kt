/*
 * Syncs the sheet with the UI state: the sheet is shown only when formattingState exists and its
 * showSheet is true, and hidden otherwise. Both calls suspend.
 */
package app.camera.format

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
class StorageCheckLambda(
    private val uiState: FormatStorageUiState,
    private val sheetState: SheetState,
) {
    suspend operator fun invoke() {
        if (uiState.formattingState?.showSheet == true) {
            sheetState.show()
        } else {
            sheetState.hide()
        }
    }
}
