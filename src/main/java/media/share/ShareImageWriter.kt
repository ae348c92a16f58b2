/*
 * Pads the source bitmap and saves it as a JPEG at quality 100 to media_to_share.jpg in the
 * directory, running both steps on the helper's default dispatcher.
 */
package media.share

import android.graphics.Bitmap
import kotlinx.coroutines.withContext
import java.io.File

class ShareImageWriter(
    private val directory: File,
    private val imageSaver: ShareImageHelper,
    private val source: Bitmap
) {
    suspend fun write(): File {
        // The file name is fixed, so each call overwrites the previous share image in that
        // directory.
        var shareImage = File(directory, "media_to_share.jpg")
        val padded = withContext(imageSaver.dispatchers.default) {
            PaddedBitmapCreator(source).create()
        }
        withContext(imageSaver.dispatchers.default) {
            shareImage.outputStream().use { padded.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        }
        return shareImage
    }
}
