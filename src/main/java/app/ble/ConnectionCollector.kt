/*
 * Streams scan results for one camera model into a caller's producer scope. The connection
 * manager's data source is scanned with settings built from the model, deduplicated, then
 * collected, and the same scope goes to both the scan callback and the collector.
 */
package app.ble

import app.addcamera.BleLambdas
import app.camera.dispatch.FlowCollectorSwitch
import app.bluetooth4.DeviceFilterSettings
import camera.CameraModel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.distinctUntilChanged

class ConnectionCollector(
    private val connectionManager: ConnectionManager,
    private val camera: CameraModel
) {

    /**
     * Collects the scan results of [camera] on [scope], skipping consecutive equivalent results.
     */
    suspend fun collect(scope: ProducerScope<*>) {
        connectionManager.dataSource
            .scan(DeviceFilterSettings(camera), true, ScanScopeCallback(0, scope))
            .distinctUntilChanged(BleLambdas(7))
            .collect(FlowCollectorSwitch(1, scope, connectionManager))
    }
}
