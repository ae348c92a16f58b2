/*
 * Returns the connector's readData Result unchanged; apply keeps it as the return value and only
 * logs its exception when it failed.
 */
package imaging

import app.camera.connection.ClassicBluetoothConnector
import javax.inject.Inject
import logging.AppLogger

class PrintImageAction @Inject constructor(private val source: ClassicBluetoothConnector) {
    suspend operator fun invoke() = source.readData().apply {
        exceptionOrNull()?.let {
            AppLogger.e(it, "Printing captured image failed")
        }
    }
}
