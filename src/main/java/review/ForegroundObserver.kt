/*
 * Tracks whether the app is in the foreground from lifecycle callbacks; ReviewFlowLauncher reads
 * inForeground before it asks for a review.
 */
package review

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject

class ForegroundObserver : DefaultLifecycleObserver {

    private val scheduler: Scheduler = Schedulers.io()

    val subject = BehaviorSubject.create<Any>()
    val disposables = CompositeDisposable()

    /**
     * Starts true, so a check made before the first onStart call sees the app as being in the
     * foreground.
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

    override fun onStop(owner: LifecycleOwner) {
        // Cleared on stop, so a review requested while the app is in the background fails its
        // foreground check.
        inForeground = false
    }
}
