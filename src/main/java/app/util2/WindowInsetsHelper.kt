package app.util2

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

/**
 * Lays a screen out behind the system bars and pads its views by the bars' insets.
 */
object WindowInsetsHelper
{
    /** Draws the activity behind the system bars; dark icons unless [darkMode]. */
    fun applyEdgeToEdge(activity: Activity, darkMode: Boolean)
    {
        val window = activity.window
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowCompat.getInsetsController(window, window.decorView).run {
            isAppearanceLightStatusBars = !darkMode
            isAppearanceLightNavigationBars = !darkMode
        }
    }

    /** As above, and pads [root] by the system bars. */
    fun applyEdgeToEdge(activity: Activity, root: View, darkMode: Boolean)
    {
        applyEdgeToEdge(activity, darkMode)
        applySystemBarPadding(root)
    }

    /** Draws the activity behind the system bars, with dark icons, and pads [root] if given. */
    fun setupEdgeToEdge(activity: Activity, root: View?)
    {
        applyEdgeToEdge(activity, false)
        root?.let { applySystemBarPadding(it) }
    }

    /** Pads the view by the system bars' insets, on top of its own padding. */
    fun applySystemBarPadding(view: View)
    {
        val top = view.paddingTop
        val bottom = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updatePadding(top = top + bars.top, bottom = bottom + bars.bottom)
            insets
        }
    }

    /** Pads the view's top by the system bars, for a header drawn behind the status bar. */
    fun applyInsets(view: View)
    {
        val top = view.paddingTop
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            v.updatePadding(top = top + insets.getInsets(WindowInsetsCompat.Type.systemBars()).top)
            insets
        }
    }
}
