/*
 * Refreshes the view model's sheet and header on every connection session state; init launches it
 * on Dispatchers.Default.
 */
package app.scaffold

import kotlinx.coroutines.CoroutineScope

internal class StateCollectCoroutine(private val viewModel: ScaffoldViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        viewModel.connectionSession.state.collect { viewModel.refreshSheetState() }
    }
}
