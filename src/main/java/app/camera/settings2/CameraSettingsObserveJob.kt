/*
 * Follows camera setting changes as a flow through the variant 1 settings collector until the
 * coroutine ends, and only logs a cancellation.
 */
package app.camera.settings2

import kotlinx.coroutines.reactive.asFlow
import logging.AppLogger
import java.util.concurrent.CancellationException

internal class CameraSettingsObserveJob constructor(val viewModel: CameraSettingsViewModel) {
    suspend fun run() {
        try {
            viewModel.cameraManager.observeSettingChanges().asFlow()
                .collect(SettingsEventCollector(viewModel, 1))
        } catch (exception: CancellationException) {
            AppLogger.debug("Observing camera settings changes got cancelled")
        } catch (exception: Exception) {
            AppLogger.e(exception, "Failed observing camera settings changes")
            // Any other failure ends the stream, so the settings are reloaded instead.
            CameraSettingsViewModel.reloadSettings(viewModel)
        }
    }
}
