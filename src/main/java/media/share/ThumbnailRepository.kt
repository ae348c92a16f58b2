/*
 * Holds the media store source and BitmapUtils that the thumbnail classes share, and loads a
 * thumbnail for a media item on Dispatchers.Default, returning ThumbnailLoader's Result.
 */
package media.share

import android.graphics.Bitmap
import app.util.media.BitmapUtils
import com.evrerex.mediastore.Media
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.gallery3.MediaStoreSource
import app.util2.CoroutineDispatchers

class ThumbnailRepository(
    val mediaStoreSource: MediaStoreSource,
    val processor: BitmapUtils,
    coroutineDispatchers: CoroutineDispatchers
) {

    suspend fun loadThumbnail(media: Media): Result<Bitmap> {
        // Apart from cancellation, failures arrive as Result.failure from ThumbnailLoader rather
        // than as thrown exceptions.
        return withContext(Dispatchers.Default) { ThumbnailLoader(this@ThumbnailRepository, media).load() }
    }
}
