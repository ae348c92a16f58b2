/*
 * Turns the connection's reactive state stream into a Flow, hands upstream errors to
 * ZoomObserverErrorHandler, and passes each state to EventCollector with id 8.
 */
package app.camera.settings2

import app.camera.dispatch.EventCollector
import app.camera.sync.CameraSettingsSync
import app.liveview.ZoomObserverErrorHandler
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.reactive.asFlow

suspend fun CameraSettingsSync.observeCameraSettings() {
    cameraConnection.observeState().asFlow()
        .catch(ZoomObserverErrorHandler(3, null, 1))
        .collect(EventCollector(8, this))
}
