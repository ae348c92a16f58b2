package app.qualara

import app.camera.connection.ClassicBluetoothConnector
import app.result.ResultInfo
import javax.inject.Inject
import logging.AppLogger

class DeviceStateRequest @Inject constructor(
    private val deviceSource: ClassicBluetoothConnector
) {
    /**
     * Request the current state of Qualara devices.
     * A failed result is logged and returned unchanged.
     */
    suspend fun requestState(): Result<ResultInfo> {
        // Only a failure is logged; callers still receive the same Result to handle themselves.
        val result = deviceSource.closeSocket()
        result.exceptionOrNull()?.let { e ->
            AppLogger.e(e, "Requesting Qualara device state failed")
        }
        return result
    }
}
