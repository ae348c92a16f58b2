/*
 * Forwards integer values into a producer scope and ends the scope on a final status.
 */
package app.capture

import bluetooth.CaptureCallback
import com.evrerex.sdk.qualara.model.QualaraExceptionFactory
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import enums.Bytes

class PrintProgressCallback(val scope: ProducerScope<Int>, val ref: Ref.ObjectRef<Any>) : CaptureCallback {
    fun postValue(value: Int) {
        // trySend does not suspend. A value sent to a full or closed channel is dropped, and the
        // failure result goes unused.
        scope.trySend(value)
    }

    override fun onStatus(status: Int, detail: Int) {
        val code = Bytes.ordinal(status)
        if (code == 0 || code == 1) {
            scope.channel.close(null)
        } else {
            val cause = QualaraExceptionFactory.create(status, detail)
            scope.cancel(cause.message ?: "", cause)
        }
    }
}
