package logging

import timber.log.Timber

/**
 * The app's log, written through Timber.
 */
object AppLogger {
    fun d(message: String) = Timber.d(message)

    fun e(t: Throwable, message: String) = Timber.e(t, message)
}
