package app.ui.main

import timber.log.Timber

/** Logs a detail screen's errors. */
object TimberLogger {
    fun error(error: Throwable) = Timber.e(error)

    fun log(message: String) = Timber.i(message)
}
