package app.bluetooth

import app.ui.SheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Returns the work as a block so the caller's scope runs hide().
 */
fun pairingPopupCoroutine(sheetState: SheetState): suspend CoroutineScope.() -> Unit = {
    with(sheetState) {
        hide()
    }
}
