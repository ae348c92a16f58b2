/*
 * Decodes a phone photo in two passes so it is shrunk to fit the screen. The first pass reads only
 * the size; the second decodes the pixels with the power-of-two sample size that sampleSize picks.
 */
package valletix

import android.graphics.BitmapFactory
import android.widget.ImageView
import gallerybase.MediaBinder

/**
 * Shows a phone photo, read through MediaStore, in a page.
 */
class PhoneMediaBinder(private val repository: PhoneMediaRepository) : MediaBinder {
    override fun bind(view: ImageView, mediaId: String) {
        val resolver = view.context.contentResolver
        val uri = repository.uri(mediaId)
        // This pass allocates no pixels. If the stream can't be opened, the sizes stay unset and
        // sampleSize returns 1.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        val metrics = view.resources.displayMetrics
        val options = BitmapFactory.Options().apply {
            inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, metrics.widthPixels, metrics.heightPixels)
        }
        // A second stream is needed because the first one was consumed and closed. A null bitmap
        // clears the view.
        val bitmap = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        view.setImageBitmap(bitmap)
        view.contentDescription = mediaId
    }

    private fun sampleSize(width: Int, height: Int, maxWidth: Int, maxHeight: Int): Int {
        var size = 1
        // Example: a 4000x3000 photo on a 1080x2340 screen. 4000/2 = 2000 is still too wide, but
        // 4000/4 = 1000 fits, so the size is 4.
        while (width / size > maxWidth || height / size > maxHeight) size *= 2
        return size
    }
}
