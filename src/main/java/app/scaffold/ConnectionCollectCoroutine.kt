/*
 * Starts the view model's connection session; ScaffoldViewModel's init launches this on
 * Dispatchers.Default.
 */
package app.scaffold

import kotlinx.coroutines.CoroutineScope

internal class ConnectionCollectCoroutine(private val viewModel: ScaffoldViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        viewModel.connectionSession.start()
    }
}
