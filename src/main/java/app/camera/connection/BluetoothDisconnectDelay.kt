/*
 * Waits for the given duration and then disconnects the camera connection controller, logging the
 * camera model before each step. If the wait is cancelled it returns without disconnecting, and a
 * cancellation during the disconnect is logged rather than rethrown.
 */
package app.camera.connection

import logging.AppLogger
import com.evrerex.oneleicaapp.connection.CameraConnectionController
import java.util.concurrent.CancellationException
import kotlin.time.Duration
import kotlinx.coroutines.delay

suspend fun BluetoothDisconnectDelay(
    disconnectDelay: Duration,
    session: BluetoothConnection,
    cameraConnection: CameraConnectionController,
) {
    val info = session.metaInfo
    AppLogger.info("Waiting $disconnectDelay before disconnecting Bluetooth of ${info.cameraModel}")
    try {
        delay(disconnectDelay)
    } catch (e: CancellationException) {
        AppLogger.info("Bluetooth disconnect delay cancelled")
        // Returning here skips the disconnect, so cancelling the caller's job during the wait
        // leaves Bluetooth connected.
        return
    }
    try {
        AppLogger.info("Disconnecting Bluetooth of ${info.cameraModel}")
        cameraConnection.disconnect()
    } catch (e: CancellationException) {
        AppLogger.info("Bluetooth disconnect delay cancelled")
    }
}
