/*
 * Takes a bitmap from a Bluetooth connector session, rotates it by 90 degrees and returns it as a
 * Result. Any failure is logged before returning.
 */
package imaging

import android.graphics.Bitmap
import app.camera.connection.ClassicBluetoothConnector
import app.util.media.BitmapUtils
import java.util.concurrent.CancellationException
import javax.inject.Inject
import logging.AppLogger

class CaptureImageAction @Inject constructor(private val source: ClassicBluetoothConnector, bitmapUtils: BitmapUtils) {
    suspend operator fun invoke(): Result<Bitmap> {
        val session = source.openSession()
        val result = session
            .getOrNull()
            ?.let { bitmap ->
                try {
                    // A rotation failure becomes a failed Result instead of escaping the action.
                    Result.success(BitmapUtils.rotateBitmap(bitmap, 90))
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so that coroutine cancellation still propagates
                    // instead of being turned into a failed Result.
                    throw e
                } catch (e: Exception) {
                    Result.failure(e)
                }
            } ?: Result.failure(session.exceptionOrNull() ?: error("Unreachable state"))
        result.exceptionOrNull()?.let {
            AppLogger.e(it, "Capturing image failed")
        }
        return result
    }
}
