/*
 * Writes a bitmap as a padded JPEG into a given directory on a background dispatcher and reports
 * the outcome as a Result.
 */
package media.share

import android.content.Context
import android.graphics.Bitmap
import app.util2.CoroutineDispatchers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.CancellationException

class ShareImageHelper(
    val context: Context,
    val dispatchers: CoroutineDispatchers
) {
    suspend fun saveBitmap(bitmap: Bitmap, directory: File): Result<File> {
        // A path that is not a directory fails here with IllegalArgumentException, outside the
        // try, so the exception is thrown rather than wrapped.
        require(directory.isDirectory) { "Please, provide directory for temporary file" }

        return try {
            Result.success(
                withContext(Dispatchers.Default) {
                    ShareImageWriter(directory, this@ShareImageHelper, bitmap).write()
                }
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
