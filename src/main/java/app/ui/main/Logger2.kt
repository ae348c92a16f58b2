package app.ui.main

import timber.log.Timber

/** Logs a detail screen's errors. */
object Logger2 {
    fun error(error: Throwable) = Timber.e(error)

    fun log(message: String) = Timber.i(message)
}
