/*
 * Fetches devices from the classic Bluetooth connector, logging any exception before passing the
 * same result on.
 */
package app.qualara

import app.camera.connection.ClassicBluetoothConnector
import javax.inject.Inject
import logging.AppLogger

class DeviceStateObserver @Inject constructor(
    private val deviceSource: ClassicBluetoothConnector
) {
    // A failed result is logged and returned unchanged.
    suspend fun observeState() = deviceSource.getDevices().also { result ->
        result.exceptionOrNull()?.let { e ->
            AppLogger.e(e, "Observing qualara device state failed")
        }
    }
}
