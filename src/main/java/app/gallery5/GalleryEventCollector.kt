package app.gallery5

import kotlinx.coroutines.CoroutineScope

/** Collects the presenter's events into the fragment: each one runs with the fragment as its view. */
class GalleryEventCollector(private val fragment: CameraGalleryFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val f = fragment
        f.viewModel.events.collect { it(f) }
    }
}
