/*
 * Decodes an image stream into a thumbnail. It samples the image down while decoding, centre-crops
 * it to the requested size, then passes it to BitmapUtils.rotateBitmap with an angle chosen from
 * its shape.
 */
package media.share

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.util.Size
import com.evrerex.mediastore.Media
import java.io.InputStream

class ThumbnailDecoder(
    private val media: Media,
    private val repository: ThumbnailRepository,
    private val sampleSize: Int,
    private val size: Size
) : (InputStream?) -> Bitmap {
    override fun invoke(stream: InputStream?): Bitmap {
        // A null stream or an image that cannot be decoded fails with IllegalArgumentException
        // naming the media's display name.
        require(stream != null) { "Couldn't open image stream: ${media.displayName}" }
        val bitmapUtils = repository.processor
        val options = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
        }
        val thumbnail = BitmapFactory.decodeStream(stream, null, options)
        requireNotNull(thumbnail) { "Couldn't create image bitmap: ${media.displayName}" }
        val scaled = ThumbnailUtils.extractThumbnail(thumbnail, size.width, size.height)
        // Landscape thumbnails are rotated by 90 degrees, portrait ones stay as they are
        val scaledSize = Size(scaled.width, scaled.height)
        // A square crop counts as portrait and gets 0, while an 800×600 crop, for example, gets
        // 90.
        val orientation = if (scaledSize.height >= scaledSize.width) 0 else 90
        val result = bitmapUtils.rotateBitmap(scaled, orientation)
        // The decoded bitmap is recycled only after rotation has produced result.
        thumbnail.recycle()
        return result
    }
}
