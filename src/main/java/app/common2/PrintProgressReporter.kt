package app.common2

import bluetooth.CaptureCallback
import com.evrerex.sdk.qualara.model.QualaraExceptionFactory
import enums.Bytes
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope

/**
 * Sends the progress of a print from a file to [scope] and ends it with the task's status;
 * [sessionRef] holds the running session.
 */
class PrintProgressReporter(val scope: ProducerScope<Int>, val sessionRef: Ref.ObjectRef<Any>) : CaptureCallback {
    /** [final] marks the printer's own last report. */
    fun setProgress(percent: Int, final: Boolean) {
        scope.trySend(percent)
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
