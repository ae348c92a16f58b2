package app.base

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import lifecycle.PresenterLifecycleObserver

/**
 * Presenter of one screen. The screen attaches itself as the view while it is started; the
 * presenter outlives configuration changes and is unsubscribed when the screen is finished. It is a
 * ViewModel, so a screen may also keep it in its own ViewModelStore.
 */
abstract class BasePresenter<V> : ViewModel() {

    var view: V? = null
        private set

    private val pendingActions = ArrayList<(V) -> Any?>()

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private val lifecycleObservers = ArrayList<PresenterLifecycleObserver>()

    /** The observer is told when a view attaches and detaches, and when the presenter finishes. */
    fun addLifecycleObserver(observer: PresenterLifecycleObserver) {
        lifecycleObservers += observer
    }

    open fun attachView(view: V) {
        this.view = view
        lifecycleObservers.forEach { it.onViewAttached() }
        val actions = pendingActions.toList()
        pendingActions.clear()
        actions.forEach { it(view) }
    }

    open fun detachView() {
        view = null
        lifecycleObservers.forEach { it.onViewDetached() }
        onDetach()
    }

    open fun onDetach() {}

    open fun onStart() {}

    open fun onStop() {}

    /**
     * Called once, when the screen that owns the presenter is finished for good.
     */
    open fun unsubscribe() {}

    /** Tells the lifecycle observers that the presenter is finished, then unsubscribes it. */
    fun finish() {
        lifecycleObservers.forEach { it.onDestroyed() }
        unsubscribe()
    }

    /** A detail screen reports that its media was viewed. */
    open fun trackDetailViewed() {}

    /** A detail screen lets its video player go. */
    open fun releasePlayer() {}

    /**
     * Runs action on the main thread with the attached view, or keeps it until a view attaches.
     */
    fun sendToView(action: (V) -> Any?) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { sendToView(action) }
            return
        }
        val current = view
        if (current != null) action(current) else pendingActions += action
    }
}

fun <V> BasePresenter<V>.withView(action: (V) -> Unit) = sendToView(action)

fun <V> BasePresenter<V>.deliverToView(action: (V) -> Any?) = sendToView(action)
