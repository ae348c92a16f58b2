package app.util2

import android.util.Log
import app.log.Logger

/** A line on the Bluetooth code's logger, at debug level unless a level is given. */
fun Logger.log(level: Int = Log.DEBUG, tag: String, message: String, error: Throwable? = null) =
    log(level, tag, message, error)

/** A trace line of the Bluetooth code's steps, at verbose level. */
fun Logger.logTrace(tag: String, message: String) = log(Log.VERBOSE, tag, message, null)
