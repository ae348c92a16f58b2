package app.retry

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Predicate

/** How the camera's Bluetooth client retries a read or a write. */
object RetryPolicy {
    /** Subscribes to single once more when its first error is one that shouldRetry accepts. */
    fun <T : Any> withRetry(single: Single<T>, shouldRetry: Predicate<Throwable>): Single<T> =
        single.retry(1, shouldRetry)
}
