package logging

import timber.log.Timber

/**
 * The app's logger, writing through Timber.
 */
object AppLogger {
    fun logMessage(message: String) = Timber.i(message)

    fun logException(e: Throwable, message: String) = Timber.e(e, message)
}
