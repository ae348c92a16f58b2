package app.liveview

import app.gallery.ExpansionState
import kotlinx.coroutines.delay

internal class CollapseMenuCoroutine(
    private val viewModel: LiveViewViewModel
) {
    // Collapses the optical zoom menu once the timeout has passed
    internal suspend fun collapse() {
        delay(Timeouts.LONG_TIMEOUT)
        // Not reached if the job is cancelled during the delay.
        viewModel.updateMenuExpansionState(ExpansionState.Collapsed)
    }
}
