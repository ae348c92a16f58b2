/*
 * Shows the Looks catalog by passing the view model's current state and both callbacks, unchanged,
 * to LooksScreen.
 */
package app.camera.dispatch

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.camera.layout.LeicaLooksCatalogViewModel
import app.camera.layout.LooksScreen
import app.camera2.LookBase

/** The Looks catalog, drawn from the view model's state. */
@Composable
internal fun ScreenContent(viewModel: LeicaLooksCatalogViewModel, onBack: () -> Unit, onLook: (LookBase) -> Unit) {
    // Collecting the flow as state redraws the screen each time the view model emits.
    val uiState by viewModel.state.collectAsState()
    LooksScreen(state = uiState, onBack = onBack, onLook = onLook)
}
