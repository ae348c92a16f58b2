package app.base

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel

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

    open fun attachView(view: V) {
        this.view = view
        val actions = pendingActions.toList()
        pendingActions.clear()
        actions.forEach { it(view) }
    }

    open fun detachView() {
        view = null
        onDetach()
    }

    open fun onDetach() {}

    open fun onStart() {}

    open fun onStop() {}

    /**
     * Called once, when the screen that owns the presenter is finished for good.
     */
    open fun unsubscribe() {}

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
