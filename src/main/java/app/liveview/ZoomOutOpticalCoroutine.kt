/*
 * Sends the optical zoom-out start with false, waits the short timeout, then sends it again with
 * true only if the calling job is still active.
 */
package app.liveview

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

class ZoomOutOpticalCoroutine(
    private val viewModel: LiveViewViewModel
) {
    internal suspend fun zoomOut(coroutineScope: CoroutineScope) {
        viewModel.camera.connectionService.controlService.zoomOutOpticalStart(false)
        delay(Timeouts.SHORT_TIMEOUT)
        coroutineScope.coroutineContext.ensureActive()
        viewModel.camera.connectionService.controlService.zoomOutOpticalStart(true)
    }
}
