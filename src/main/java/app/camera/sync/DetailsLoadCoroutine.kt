/*
 * Suspends while SheetVisibilityUpdate is called on the main dispatcher with the player state and
 * adapter.
 */
package app.camera.sync

import app.player.PlayerState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun detailsLoadCoroutine(
    item: PlayerState,
    viewHolder: MediaContentViewHolder,
    viewModel: MediaContentAdapter
) {
    withContext(Dispatchers.Main) {
        app.camera.sync.SheetVisibilityUpdate(item, viewModel)
    }
}
