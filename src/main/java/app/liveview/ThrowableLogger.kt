package app.liveview

import app.logging.AppLogger
import io.reactivex.functions.Consumer

class ThrowableLogger(private val logError: Boolean) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        if (logError) {
            AppLogger.e(e, "Error stopping LiveView")
        } else {
            AppLogger.d(e)
        }
    }

    companion object {
        /**
         * Built with false, so this logs at debug level; LOG_STOP_ERROR logs as an error.
         */
        val LOG_ERROR = ThrowableLogger(false)
        val LOG_STOP_ERROR = ThrowableLogger(true)
    }
}
