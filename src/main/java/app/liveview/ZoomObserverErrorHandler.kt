/*
 * Logs a failure while observing optical zoom, unless it is a cancellation, which is ignored.
 */
package app.liveview

import logging.AppLogger
import java.util.concurrent.CancellationException

class ZoomObserverErrorHandler {
    internal fun handleError(throwable: Throwable) {
        if (throwable !is CancellationException) {
            AppLogger.e(throwable, "Failed observing optical zoom")
        }
    }
}
