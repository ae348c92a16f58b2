package lifecycle

import holders.DisposableHolder
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Opens the holder's view subscriptions when a view attaches and disposes them when it detaches;
 * disposes the presenter's own when the presenter is destroyed.
 */
class PresenterLifecycleObserver(private val holder: DisposableHolder) {
    fun onViewAttached() {
        holder.viewDisposables = CompositeDisposable()
    }

    fun onViewDetached() {
        holder.viewDisposables?.dispose()
        holder.viewDisposables = null
    }

    fun onDestroyed() {
        holder.presenterDisposables?.dispose()
        holder.presenterDisposables = null
    }
}
