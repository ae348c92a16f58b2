/*
 * Keeps the empty view in step with the view model's state, passing only each state's
 * filtersApplied and isEmpty to showEmptyView.
 */
package app.gallery5

import kotlinx.coroutines.CoroutineScope

/** Collects the presenter's state into the fragment. */
class GalleryStateCollector(private val fragment: CameraGalleryFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val f = fragment
        f.viewModel.state.collect { f.showEmptyView(it.filtersApplied, it.isEmpty) }
    }
}
