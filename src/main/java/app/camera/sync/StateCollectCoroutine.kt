/*
 * Collects the player controller's state flow until the job is cancelled, calling
 * detailsLoadCoroutine for each emitted state.
 */
package app.camera.sync

import kotlinx.coroutines.flow.collect

suspend fun stateCollectCoroutine(
    viewModel: MediaContentAdapter,
    viewHolder: MediaContentViewHolder
) {
    viewModel.playerController.let {
        it.state.collect {
            detailsLoadCoroutine(it, viewHolder, viewModel)
        }
    }
}
