package app.util2

import android.content.res.Resources

/**
 * Converts density-independent pixels with the screen's density.
 */
object DensityUtil {
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
