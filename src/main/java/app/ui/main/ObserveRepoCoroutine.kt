/*
 * Collects the presenter's flow-holder state into an event collector built for the same presenter,
 * for as long as the coroutine runs.
 */
package app.ui.main

import app.camera.dispatch.EventCollector
import kotlinx.coroutines.CoroutineScope

class ObserveRepoCoroutine(
    val viewModel: MediaDetailPresenter) : suspend (CoroutineScope) -> Unit {

    // Collecting the state flow never completes.
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.flowHolder.state.collect(EventCollector(14, viewModel))
    }
}
