/*
 * Shows or hides the modal bottom sheet to match the receiving state's showSheet flag, which is
 * read once per call.
 */
package memories

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.State

suspend fun updateSheetVisibility(modalBottomSheetState: ModalBottomSheetState, uiStateFlow: State<MemoriesUiState>) {
    if (uiStateFlow.value.receivingState.showSheet) {
        modalBottomSheetState.show()
    } else {
        modalBottomSheetState.hide()
    }
}
