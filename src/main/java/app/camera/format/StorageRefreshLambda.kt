/*
 * Hides the given sheet, suspending until the hide call returns.
 */
package app.camera.format

import androidx.compose.material3.SheetState

class StorageRefreshLambda(
    private val sheetState: SheetState,
) {
    suspend operator fun invoke() {
        sheetState.hide()
    }
}
