package app.core

import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Shows and hides the system bars of the window that holds [decorView].
 */
class InsetsController(private val decorView: View) {
    fun controller(window: Window): WindowInsetsControllerCompat =
        WindowCompat.getInsetsController(window, decorView)
}
