package app.log

import android.util.Log

/** Where the app's Bluetooth camera code writes its log lines. */
interface Logger {
    fun log(priority: Int, tag: String, message: String, throwable: Throwable?)
}

/** A debug line under the tag. */
fun Logger.log(tag: String, message: String) = log(Log.DEBUG, tag, message, null)
