package qualara.remote

import kotlinx.coroutines.CoroutineScope
import t0.K0_2

/** Brings [sheetState] in line with the bottom sheet state of [uiState]. */
fun syncBottomSheet(uiState: RemoteUiState, sheetState: K0_2): suspend CoroutineScope.() -> Unit = {
    if (uiState.bottomSheetState.isVisible) {
        // A visible state calls e() and any other state calls c(), so every run applies one of the
        // two.
        sheetState.e()
    } else {
        sheetState.c()
    }
}
