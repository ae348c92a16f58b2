/*
 * Copies each optical zoom value the camera emits into the view model's state, and logs failures
 * of the stream unless they are cancellations.
 */
package app.liveview

import kotlinx.coroutines.flow.catch

class OpticalZoomObserver(
    private val viewModel: LiveViewViewModel
) {
    internal suspend fun observe() {
        viewModel.camera.observeOpticalZoom()
            .catch { exception ->
                ZoomObserverErrorHandler().handleError(exception)
            }
            .collect { zoom -> viewModel.updateState { it.copy(opticalZoom = zoom) } }
    }
}
