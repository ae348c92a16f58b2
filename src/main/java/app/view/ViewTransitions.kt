package app.view

import android.view.View
import android.view.ViewGroup
import androidx.transition.TransitionManager

/** Changes a view inside a transition of its parent, so that it fades between its states. */
object ViewTransitions {

    fun runTransition(view: View, change: Runnable) {
        (view.parent as? ViewGroup)?.let { TransitionManager.beginDelayedTransition(it) }
        change.run()
    }
}
