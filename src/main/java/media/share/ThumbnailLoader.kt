/*
 * Loads one media item's thumbnail. It picks a target size from the item's orientation, computes a
 * decode sample size and decodes the opened stream with ThumbnailDecoder, wrapping any failure in
 * a Result.
 */
package media.share

import android.graphics.Bitmap
import android.util.Size
import com.evrerex.mediastore.Media
import java.util.concurrent.CancellationException

class ThumbnailLoader(
    private val repository: ThumbnailRepository,
    private val media: Media
) {
    suspend fun load(): Result<Bitmap> {
        return try {
            val processor = repository.processor
            // Square media counts as portrait, so it gets 600×800.
            val thumbnailSize = if (media.size.height >= media.size.width) {
                Size(600, 800)
            } else {
                Size(800, 600)
            }
            val sampleSize = processor.calculateInSampleSize(media.size, thumbnailSize)
            val thumbnail = repository.mediaStoreSource
                .openAndRead(media.uri, ThumbnailDecoder(media, repository, sampleSize, thumbnailSize))

            Result.success(thumbnail)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
