package app.capture

import bluetooth.CaptureCallback
import com.evrerex.sdk.qualara.model.QualaraExceptionFactory
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import model.ProgressUpdate
import enums.Bytes

/**
 * Sends transfer progress to [scope] and closes or cancels it once the final status arrives.
 */
class DownloadProgressCallback(
    val scope: ProducerScope<ProgressUpdate>,
    val ref: Ref.ObjectRef<Any>,
) : CaptureCallback {

    /** Sends the progress, given in percent, as a fraction of 1. */
    fun reportProgress(percent: Int) {
        // Dividing by 100f avoids integer division, so 45 percent becomes 0.45.
        scope.trySend(ProgressUpdate(percent / 100f))
    }

    /** Closes the channel on success, otherwise cancels the scope with the error. */
    override fun onStatus(status: Int, detail: Int) {
        val code = Bytes.ordinal(status)
        // Status codes 0 and 1 both finish normally. Any other code cancels the scope with the
        // mapped exception, and a null message becomes an empty string.
        if (code == 0 || code == 1) {
            scope.channel.close(null)
        } else {
            val ex = QualaraExceptionFactory.create(status, detail)
            scope.cancel(ex.message ?: "", ex)
        }
    }
}
