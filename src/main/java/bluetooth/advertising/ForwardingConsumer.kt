package bluetooth.advertising

import io.reactivex.rxjava3.core.Observer

/**
 * Forwards errors to an observer.

 * @param observer Observer to be forwarded to.
 */
internal class ForwardingConsumer(private val observer: Observer<*>) : (Throwable) -> Unit {

    /**
     * Used as an onError handler, so the SDK error reaches the observer unchanged.
     */
    override fun invoke(throwable: Throwable) {
        observer.onError(throwable)
    }
}
