package observers

import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.Disposable
import timber.log.Timber
import java.util.concurrent.atomic.AtomicReference

/**
 * Subscribes to a Completable and keeps its subscription so that it can be disposed; errors
 * are logged. kind names the caller in the log.
 */
class SubscriptionAdapter(private val kind: Int) : CompletableObserver {

    val upstream = AtomicReference<Disposable?>()

    override fun onSubscribe(d: Disposable) {
        if (!upstream.compareAndSet(null, d)) d.dispose()
    }

    override fun onComplete() {
        upstream.set(null)
    }

    override fun onError(e: Throwable) {
        Timber.w(e, "subscription %d failed", kind)
    }
}

object SubscriptionDisposal {

    fun dispose(adapter: SubscriptionAdapter) {
        adapter.upstream.getAndSet(null)?.dispose()
    }
}
