/*
 * Turns native library calls that report through callbacks, outcomes or futures into Kotlin
 * suspend functions. The callback helpers create an OLSTaskCancellationHandler, hook it to
 * coroutine cancellation, build a callback that resumes the continuation, and only then call body
 * to start the Task. They store that Task so a later cancel can reach it.
 */
package net.grandcentrix.leicasdk.internal.util

import com.snapchat.djinni.Future
import com.snapchat.djinni.Outcome
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.suspendCancellableCoroutine
import net.grandcentrix.leicasdk.LeicaException
import net.grandcentrix.libleica.AsyncOutcome
import net.grandcentrix.libleica.Error
import net.grandcentrix.libleica.ProgressUpdateStatus
import net.grandcentrix.libleica.Result
import net.grandcentrix.libleica.ResultCallback
import net.grandcentrix.libleica.ResultCode
import net.grandcentrix.libleica.Task

/**
 * Overload for calls with no useful payload: on success the Result is dropped and Unit is
 * returned.
 */
internal suspend fun awaitResultCallback(body: (ResultCallback) -> Task) =
    awaitResultCallback<Unit>(body) {}

/**
 * A generic function to make suspending calls to processes that use a ResultCallback instead of being a suspend function.
 */
internal suspend fun <T> awaitResultCallback(
    body: (ResultCallback) -> Task,
    resultHandler: (Result) -> T
) = suspendCancellableCoroutine<T> { continuation ->
    val taskCancellationHandler = OLSTaskCancellationHandler()
    // cancel() always sets the flag but can only cancel the Task once it has been assigned.
    continuation.invokeOnCancellation { taskCancellationHandler.cancel() }

    val resultCallback = ResultCallbackWrapper.create { result ->
        if (result.code == ResultCode.SUCCESS) {
            try {
                // If resultHandler throws, the exception fails the coroutine instead of escaping
                // into the native callback.
                continuation.resume(resultHandler(result))
            } catch (e: Exception) {
                continuation.resumeWithException(e)
            }
        } else {
            // Any code other than SUCCESS fails the coroutine with the whole Result wrapped in a
            // LeicaException.
            continuation.resumeWithException(LeicaException(result))
        }
    }
    // Covers cancellation that arrived before body started the Task.
    if (taskCancellationHandler.cancelled) {
        continuation.resumeWithException(
            LeicaException(
                ResultCode.OPERATION_FAILED,
                "cancelled"
            )
        )
    }
    // The Task exists only after body returns, so a cancel before this point only sets the flag.
    taskCancellationHandler.task = body(resultCallback)
}


suspend fun <Result> awaitAsyncOutcome(
    outcome: AsyncOutcome<Result, Error>
) = suspendCancellableCoroutine<Result> { cont ->
    cont.invokeOnCancellation {
        // On coroutine cancellation the outcome is cancelled with true passed through.
        outcome.cancel(true)
    }
    outcome.then(object : Future.FutureHandler<Outcome<Result, Error>> {
        override fun handleResult(future: Future<Outcome<Result, Error>>) {
            // The handler runs once the future has completed, so get() here returns the finished
            // value.
            val res = future.get()
            res.match(
                Outcome.ResultHandler {
                    cont.resume(it)
                },
                Outcome.ErrorHandler {
                    cont.resumeWithException(LeicaException(it.code, it.message))
                }
            )

        }
    })
}

suspend fun <T> awaitDjinniFuture(
    future: Future<T>
) = suspendCoroutine<T> { cont ->
    try {
        // get() blocks the calling thread. suspendCoroutine is not cancellable, so cancellation
        // does not reach the future.
        val result = future.get()
        cont.resume(result)
    } catch (e: Throwable) {
        cont.resumeWithException(e)
    }
}

suspend fun awaitProgressCallback(body: (ProgressCallbackWrapper) -> Task, progressHandler: (Short) -> Unit) = suspendCancellableCoroutine<Unit> {
    val taskCancellationHandler = OLSTaskCancellationHandler()
    it.invokeOnCancellation { taskCancellationHandler.cancel() }
    val progressCallback = ProgressCallbackWrapper { result ->
        when(result.status) {
            // An IN_PROGRESS update with a null percent is ignored.
            ProgressUpdateStatus.IN_PROGRESS -> result.percent?.let { percent -> progressHandler(percent) }
            // A missing error code falls back to UNKNOWN_ERROR.
            ProgressUpdateStatus.ERROR -> it.resumeWithException(LeicaException(Result(result.code ?: ResultCode.UNKNOWN_ERROR, null, result.message)))
            ProgressUpdateStatus.SUCCESS -> it.resume(Unit)
        }
    }
    if(taskCancellationHandler.cancelled) {
        it.resumeWithException(LeicaException(ResultCode.OPERATION_FAILED, "cancelled"))
    }
    taskCancellationHandler.task = body(progressCallback)
}
