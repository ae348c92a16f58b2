/*
 * Returns a coroutine block that hides the given sheet, suspending until SheetState.hide returns.
 */
package app.bluetooth

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
fun pairingPopupCoroutine(sheetState: SheetState): suspend CoroutineScope.() -> Unit = {
    with(sheetState) {
        hide()
    }
}
