/*
 * Decides for each error whether to retry: it either emits a timer on the computation scheduler
 * after a backoff delay or passes the error on as an error stream.
 */
package app.retry

import reactive.GattConnection
import functions.Function
import timing.Backoff
import schedulers.Schedulers
import app.camera.dispatch.CameraActionHandler
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class RetryWithDelay(
    val predicate: CameraActionHandler,
    val attempts: AtomicInteger,
    val delayMillis: Long
) : Function<Any?, Any> {
    override fun apply(any: Any?): Any {
        val error: Throwable = any as Throwable


        // Retries only once, and only for errors the predicate accepts.
        return if ((predicate(error) as Boolean) && attempts.getAndIncrement() < 1) {
            GattConnection.timer(
                Backoff.delayFor(delayMillis),
                TimeUnit.MILLISECONDS,
                Schedulers.computation
            )
        } else {
            GattConnection.error(error)
        }

    }
}
