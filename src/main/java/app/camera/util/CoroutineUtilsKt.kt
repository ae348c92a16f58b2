/*
 * Runs a suspend block directly on the current thread with the given coroutine as receiver and
 * this one as continuation. Its outcome becomes this coroutine's completion, and the call returns
 * either a plain value or COROUTINE_SUSPENDED.
 */
package app.camera.util

import coroutine.CompletedExceptionally
import coroutine.CoroutineDispatchers
import coroutine.internal.AbstractCoroutine
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

fun <T, R> AbstractCoroutine<T>.startUndispatched(start: AbstractCoroutine<R>, block: suspend AbstractCoroutine<R>.() -> T): Any? {
    val result = try {
        @Suppress("UNCHECKED_CAST")
        (block as Function2<AbstractCoroutine<R>, Continuation<T>, Any?>).invoke(start, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e, false)
    }
    if (result === COROUTINE_SUSPENDED) {
        return result
    }
    // Completion may still wait for children; in that case the caller sees a suspension rather
    // than a result.
    val state = makeCompletingOnce(result)
    if (state === CoroutineDispatchers.COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }
    afterCompletionUndispatched()
    return if (state is CompletedExceptionally) {
        throw state.exception
    } else {
        CoroutineDispatchers.unboxState(state)
    }
}
