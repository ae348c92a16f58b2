/*
 * Turns a stream of errors into a stream of retry signals by flat-mapping each error through
 * RetryWithDelay. One attempt counter is created per call and shared by all errors in that stream,
 * and concurrency is unbounded.
 */
package app.retry

import reactive.GattConnection
import functions.Function
import app.camera.dispatch.CameraActionHandler
import java.util.concurrent.atomic.AtomicInteger

class RetryErrorMapper(
    val predicate: CameraActionHandler,
    val delayMillis: Long
) : Function<Any?, Any> {
    override fun apply(error: Any?): Any {
        return (error as GattConnection).flatMap(
                RetryWithDelay(predicate, AtomicInteger(0), delayMillis),
            Int.MAX_VALUE
        )
    }
}
