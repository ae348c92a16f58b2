package app.util2

import android.util.Log
import app.log.Logger

/** Writes the Bluetooth camera code's debug lines to its logger. */
object LogHelper {
    fun log(logger: Logger, tag: String, message: String, throwable: Throwable? = null) =
        logger.log(Log.DEBUG, tag, message, throwable)
}
