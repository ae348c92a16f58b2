package ui

import android.app.Activity
import android.content.res.Resources
import androidx.core.view.WindowCompat

fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

/**
 * Draws the activity's content behind the system bars; the content applies their insets itself.
 */
fun Activity.setEdgeToEdgeContent() {
    WindowCompat.setDecorFitsSystemWindows(window, false)
}
