package app.ui.focus

import app.ui.main.BaseMediaActivity
import app.ui.main.MediaDetailPresenter

/**
 * Restores the bars' mode, without animation, when the window gets focus back.
 */
class WindowFocusRunnable(private val hasFocus: Boolean, private val activity: BaseMediaActivity) : Runnable {
    override fun run() {
        if (hasFocus && !activity.isFinishing) {
            val presenter = activity.presenterHolder.presenter as MediaDetailPresenter
            activity.applyImmersiveMode(presenter.isImmersiveMode, false, false)
        }
    }
}
