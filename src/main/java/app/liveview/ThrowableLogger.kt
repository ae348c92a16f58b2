/*
 * Logs a throwable at error level with a fixed message, or at debug level as plain text, depending
 * on the construction flag.
 */
package app.liveview

import io.reactivex.rxjava3.functions.Consumer
import logging.AppLogger

class ThrowableLogger(private val logError: Boolean) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        if (logError) {
            AppLogger.e(e, "Error stopping LiveView")
        } else {
            AppLogger.d(e.toString())
        }
    }

    companion object {
        /**
         * Passes false, so this one logs at debug level.
         */
        val LOG_ERROR = ThrowableLogger(false)
        val LOG_STOP_ERROR = ThrowableLogger(true)
    }
}
