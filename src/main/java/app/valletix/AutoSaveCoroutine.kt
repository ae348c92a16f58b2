/*
 * Syncs a Material3 SheetState to the UI state: run expands the sheet when the state's flag says
 * expanded, otherwise hides it.
 */
package app.valletix

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
class AutoSaveCoroutine(
    val owner: ValleTixUiState,
    private val action: SheetState
) {
    suspend fun run() {
        if (owner.bottomSheetState.isExpanded) action.expand()
        else action.hide()
    }
}
