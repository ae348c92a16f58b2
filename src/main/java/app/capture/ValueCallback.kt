/*
 * Relays integer values to a producer scope and ends the scope on a final status.
 */
package app.capture

import bluetooth.CaptureCallback
import com.evrerex.sdk.qualara.model.QualaraExceptionFactory
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import enums.Bytes

class ValueCallback(val scope: ProducerScope<Int>, val ref: Ref.ObjectRef<Any>) : CaptureCallback {
    fun postValue(value: Int) {
        scope.trySend(value)
    }

    override fun onStatus(status: Int, detail: Int) {
        val code = Bytes.ordinal(status)
        // Ordinals 0 and 1 close the channel normally. Any other status becomes an exception that
        // cancels the scope with the exception's message, or with an empty one.
        if (code == 0 || code == 1) {
            scope.channel.close(null)
        } else {
            val cause = QualaraExceptionFactory.create(status, detail)
            scope.cancel(cause.message ?: "", cause)
        }
    }
}
