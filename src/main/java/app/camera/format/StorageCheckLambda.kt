package app.camera.format

import androidx.compose.material3.SheetState

class StorageCheckLambda(
    private val uiState: FormatStorageUiState,
    private val sheetState: SheetState,
) {
    /**
     * Makes the sheet follow formattingState.showSheet, showing it when true and hiding it when
     * false.
     */
    suspend operator fun invoke() {
        if (uiState.formattingState.showSheet) {
            sheetState.show()
        } else {
            sheetState.hide()
        }
    }
}
