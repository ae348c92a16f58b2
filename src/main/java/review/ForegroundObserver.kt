package review

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ForegroundObserver : DefaultLifecycleObserver {

    private val scheduler: Ad.x_2 = Zd.e_2.c

    val subject = ae.b_2.I<Any>()
    val disposables = Bd.b_2()

    /**
     * Starts true, so the app counts as foregrounded before the first onStart arrives.
     */
    var inForeground = true
    var count = 0


    var enabled = true

    var requested = false

    var shown = false

    var dismissed = false


    var completed = false

    var pending = false

    override fun onStart(owner: LifecycleOwner) {
        inForeground = true
    }

    /**
     * Only onStart sets this back to true.
     */
    override fun onStop(owner: LifecycleOwner) {
        inForeground = false
    }
}
