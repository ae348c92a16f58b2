/*
 * Collects the camera connection's state stream as a flow and passes each state to the variant 0
 * settings collector.
 */
package app.camera.settings2

import app.camera.connection.CameraConnection
import kotlinx.coroutines.reactive.asFlow

internal class CameraSettingsCollectJob constructor(val viewModel: CameraSettingsViewModel) {
    suspend fun run() {
        (viewModel.cameraProvider as CameraConnection).observeState().asFlow()
            .collect(SettingsEventCollector(viewModel, 0))
    }
}
