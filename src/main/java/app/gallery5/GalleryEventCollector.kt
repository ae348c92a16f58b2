package app.gallery5

import kotlinx.coroutines.CoroutineScope

/** Collects the presenter's events into the fragment. */
class GalleryEventCollector(private val fragment: CameraGalleryFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Presenter events go to the same handler class as states, in mode 1.
        val f = fragment
        (f.presenterHolder.presenter as GalleryPresenter).events.collect(GalleryStateHandler(f, 1))
    }
}
