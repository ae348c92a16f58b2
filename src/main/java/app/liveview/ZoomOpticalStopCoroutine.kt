/*
 * Sends the optical zoom stop command through the camera's control service.
 */
package app.liveview

class ZoomOpticalStopCoroutine(
    private val viewModel: LiveViewViewModel
) {
    internal suspend fun stop() {
        viewModel.camera.connectionService.controlService.zoomOpticalStop()
    }
}
