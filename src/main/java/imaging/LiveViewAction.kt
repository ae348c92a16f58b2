/*
 * Returns the connector's device info Result unchanged; apply keeps it as the return value and
 * only logs its exception when it failed.
 */
package imaging

import app.camera.connection.ClassicBluetoothConnector
import javax.inject.Inject
import logging.AppLogger

class LiveViewAction @Inject constructor(private val source: ClassicBluetoothConnector) {
    suspend operator fun invoke() = source.getDeviceInfo().apply {
        exceptionOrNull()?.let {
            AppLogger.e(it, "Opening qualara live view failed")
        }
    }
}
