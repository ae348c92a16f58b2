/*
 * A single object whose many members are aliases over Timber: each info, debug, warning or error
 * name forwards its arguments unchanged to the Timber call of that level, so the name a caller
 * picks changes only the level.
 */
package logging

import timber.log.Timber

/**
 * The app's logger, writing through Timber.
 */
object AppLogger {
    /**
     * Returns the object itself, for callers that reach the logger through a property.
     */
    val logger: AppLogger get() = this

    fun log(message: String) = Timber.i(message)

    fun logMessage(message: String) = Timber.i(message)

    fun logException(e: Throwable, message: String) = Timber.e(e, message)

    fun d(message: String) = Timber.d(message)

    fun d(t: Throwable) = Timber.d(t)

    fun debug(message: String) = Timber.d(message)

    fun info(message: String) = Timber.i(message)

    fun e(t: Throwable, message: String) = Timber.e(t, message)

    fun error(t: Throwable, message: String) = Timber.e(t, message)

    fun logError(t: Throwable, message: String? = null) = Timber.e(t, message)

    fun logDebug(message: String) = Timber.d(message)

    fun e(message: String) = Timber.e(message)

    fun w(message: String) = Timber.w(message)

    fun warning(message: String) = Timber.w(message)

    fun warning(t: Throwable, message: String) = Timber.w(t, message)

    fun warn(t: Throwable, message: String) = Timber.w(t, message)

    fun warn(message: String) = Timber.w(message)

    /** Tags the next message only. */
    fun tag(tag: String) = Timber.tag(tag)
}
