/*
 * Coil transformation that rotates a bitmap by an integer number of degrees. Both its cache key
 * and its equality depend only on the angle, so requests with the same rotation match.
 */
package app.ui2

import android.graphics.Bitmap
import android.graphics.Matrix
import coil3.size.Size
import coil3.transform.Transformation

class RotateCacheKey(val degrees: Int) : Transformation() {
    override val cacheKey: String
        get() = "rotate-$degrees"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        // Filtering smooths the resampled pixels, and for angles that are not multiples of 90 the
        // output grows to fit the rotated bounds.
        return Bitmap.createBitmap(input, 0, 0, input.width, input.height, matrix, true)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        return other is RotateCacheKey && cacheKey == other.cacheKey
    }

    override fun hashCode(): Int = cacheKey.hashCode()

    override fun toString(): String {
        return "${RotateCacheKey::class.simpleName}(cacheKey=$cacheKey)"
    }
}
