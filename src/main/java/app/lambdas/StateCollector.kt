/*
 * Collects the view model's stateHolder flow into an EventCollector bound to the fragment,
 * suspending until that flow completes; the scope argument is unused.
 */
package app.lambdas

import app.camera.dispatch.EventCollector
import kotlinx.coroutines.CoroutineScope

class StateCollector(
    private val fragment: DownloadAssistantFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(state: CoroutineScope) {
        val stateFlow = fragment.viewModel.stateHolder
        val collector = EventCollector(22, fragment)
        stateFlow.collect(collector)
    }
}
