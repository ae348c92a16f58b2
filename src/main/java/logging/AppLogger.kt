package logging

import timber.log.Timber

/**
 * The app's log, written through Timber.
 */
object AppLogger {
    val logger: AppLogger get() = this

    fun log(message: String) = Timber.i(message)
}
