package app.gallery5

import kotlinx.coroutines.CoroutineScope

/** Collects the media view model's state into the fragment. */
class GalleryStateCollector(private val fragment: CameraGalleryFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val f = fragment
        val viewModel = f.getMediaViewModel()
        // Mode 0 of the handler takes view model states. Presenter events use mode 1.
        viewModel.state.collect(GalleryStateHandler(f, 0))
    }
}
