package printing

import app.camera.connection.ClassicBluetoothConnector
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/** A print's progress: [current] of [total] percent. */
data class UploadProgress(val current: Int, val total: Int)

/**
 * Sends the pending print to the connected print camera, which prints it. A print the camera
 * ends fails with the camera's error (the job cancels its flow with it as the cause).
 */
class SettingsStore(private val connector: ClassicBluetoothConnector) {
    /** The encoded photo that [upload] sends. */
    var pendingPrint: ByteArray? = null

    suspend fun upload(): Result<Flow<UploadProgress>> {
        val bytes = pendingPrint ?: return Result.failure(IllegalStateException("No image to print"))
        return connector.sendBytes(bytes).map { flow ->
            flow.map { UploadProgress(it as Int, 100) }.catch { throw (it as? CancellationException)?.cause ?: it }
        }
    }
}
