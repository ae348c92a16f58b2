/*
 * Doubles a bitmap's size and centres it on a black canvas that is 4% wider and 12% taller than
 * the enlarged image.
 */
package media.share

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import kotlin.math.roundToInt

class PaddedBitmapCreator(
    private val source: Bitmap
) {
    fun create(): Bitmap {
        val scaled = source.scaled(2)
        // The source is recycled here, so callers must not use it after create returns.
        source.recycle()
        // For a 100×50 source, the scaled bitmap is 200×100 and the padded one is 208×112, so the
        // image is drawn at offset (4, 6).
        val paddedWidth = (scaled.width * 1.04f).roundToInt()
        val paddedHeight = (scaled.height * 1.12f).roundToInt()
        val padded = Bitmap.createBitmap(paddedWidth, paddedHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(padded)
        canvas.drawColor(Color.BLACK)
        canvas.drawBitmap(
            scaled,
            (paddedWidth - scaled.width) / 2f,
            (paddedHeight - scaled.height) / 2f,
            null
        )
        return padded
    }

    private fun Bitmap.scaled(factor: Int): Bitmap =
            Bitmap.createScaledBitmap(this, width * factor, height * factor, false)
}
