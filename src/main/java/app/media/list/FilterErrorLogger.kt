/*
 * Logs a failed filtering by download state at error level through Timber, keeping the throwable.
 */
package app.media.list

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

object FilterErrorLogger : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        "Failed filtering by download state. Returning media objects unfiltered."
            .also { message -> Timber.e(error, message) }
    }
}
