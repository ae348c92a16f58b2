/*
 * Snapshots a laid-out Compose view into a new bitmap of the view's own size, and is called as a
 * function with no arguments.
 */
package app.capture2

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.platform.ComposeView

class BitmapCapture(val view: ComposeView) : () -> Bitmap {
    override fun invoke(): Bitmap {
        val config = Bitmap.Config.ARGB_8888
        if (!view.isLaidOut) {
            throw IllegalStateException("View needs to be laid out before calling drawToBitmap()")
        }
        val bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), config)
        val canvas = Canvas(bitmap)
        // The negative scroll shift puts the visible region at the bitmap origin: with scrollY
        // 200, content row 200 lands on bitmap row 0.
        canvas.translate(-view.getScrollX().toFloat(), -view.getScrollY().toFloat())
        view.draw(canvas)
        return bitmap
    }
}
