/*
 * Helpers for decoding and orienting bitmaps: one picks a power-of-two downsampling factor, the
 * other rotates a bitmap by an angle in degrees.
 */
package app.util.media

import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Size

object BitmapUtils {
    // Largest power of two that keeps both halved dimensions at least the requested size
    fun calculateInSampleSize(actualSize: Size, maxSize: Size): Int {
        // Example: 4000x3000 against 1000x750 halves to 2000x1500, and the loop doubles the factor
        // to 2, then 4, then stops because 500 < 1000, returning 4. If both dimensions are within
        // the maximum, it stays 1.
        var inSampleSize = 1
        val height = actualSize.height
        val width = actualSize.width

        if (height > maxSize.height || width > maxSize.width) {
            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2

            while ((halfHeight / inSampleSize) >= maxSize.height
                && (halfWidth / inSampleSize) >= maxSize.width
            ) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    fun rotateBitmap(bitmap: Bitmap, orientation: Int): Bitmap {
        // Zero returns the same instance; any other value builds a new bitmap rotated that many
        // degrees, without filtering.
        if (orientation == 0) {
            return bitmap
        }

        val matrix = Matrix()
        matrix.setRotate(orientation.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
    }
}
