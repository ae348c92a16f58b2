/*
 * Observes runtime device info from the view model's device source, logging a failed start and
 * otherwise collecting every emitted state into an EventCollector.
 */
package app.albums

import app.camera.dispatch.EventCollector
import logging.AppLogger

internal class DeviceInfoObserver(
    private val viewModel: SettingsViewModel
) {
    suspend fun observe() {
        val result = viewModel.deviceSource.observeState()
        result.exceptionOrNull()?.let { e ->
            AppLogger.logger.e(e, "Failed to observe runtime device info")
        }
        // collect suspends here for as long as the flow keeps emitting.
        result.onSuccess { flow ->
            flow.collect(EventCollector(25, viewModel))
        }
    }
}
