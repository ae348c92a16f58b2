package app.view

import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.core.InsetsController

/**
 * Shows the system bars of the given inset types, or hides them until swiped in.
 */
open class InsetsHelperBase(val window: Window, insetsController: InsetsController) {
    val controller = insetsController.controller(window)
    private var hiddenTypes = 0

    fun show(types: Int) {
        hiddenTypes = 0
        controller.show(types)
    }

    fun clearFlags() {
        if (hiddenTypes != 0) controller.show(hiddenTypes)
        hiddenTypes = 0
    }

    fun setFlags(types: Int) {
        hiddenTypes = types
        controller.hide(types)
    }

    /** Bars shown keep the content beside them; hidden bars come back with a swipe. */
    open fun setImmersive(barsShown: Boolean) {
        controller.systemBarsBehavior = if (barsShown) {
            WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
        } else {
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }
}

/** From Android 11 the content is laid out behind the bars. */
open class InsetsHelperApi30(window: Window, insetsController: InsetsController) :
    InsetsHelperBase(window, insetsController) {
    override fun setImmersive(barsShown: Boolean) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.setImmersive(barsShown)
    }
}

/** Android 15 draws edge to edge already. */
class InsetsHelperApi35(window: Window, insetsController: InsetsController) :
    InsetsHelperApi30(window, insetsController)
