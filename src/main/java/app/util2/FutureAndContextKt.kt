/*
 * Suspending bridges from Guava futures to coroutines, and single-element CoroutineContext
 * operations.
 */
package app.util2

import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutionException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> ListenableFuture<T>.awaitFuture(): T {
    try {
        // A future that is already done returns its value at once, without suspending. An
        // ExecutionException is unwrapped so the caller sees the original cause.
        if (isDone) {
            return FutureSupport.getUninterruptibly(this)
        }
    } catch (e: ExecutionException) { throw e.cause!! }
    return suspendCancellableCoroutine { cont: CancellableContinuation<T> ->
        addListener(FutureListener(this, cont, 0), DirectExecutor)
        // Cancelling the coroutine cancels the future without interrupting the task that is
        // running it.
        cont.invokeOnCancellation { cancel(false) }
    }
}

/**
 * A lone element acts as a context holding only itself. It answers only its own key, and removing
 * that key leaves an empty context.
 */
fun CoroutineContext.Element.get(key: CoroutineContext.Key<*>): CoroutineContext.Element? = if (this.key == key) this else null
fun CoroutineContext.Element.minusKey(key: CoroutineContext.Key<*>): CoroutineContext = if (this.key == key) EmptyCoroutineContext else this

/**
 * Each element of the other context is added through the standard plus, so an element with the
 * same key as this one replaces it.
 */
fun CoroutineContext.Element.plus(context: CoroutineContext): CoroutineContext =
    if (context === EmptyCoroutineContext) this else context.fold(this) { acc, element -> if (element == EmptyCoroutineContext) acc else acc.plus(element) }
