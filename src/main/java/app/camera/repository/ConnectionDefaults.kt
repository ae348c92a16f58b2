package app.camera.repository

import timber.log.Timber

/**
 * The handlers that a fire-and-forget connection write reports to.
 */
interface ConnectionDefaults {
    companion object {
        @JvmStatic
        fun errorHandler(): (Throwable) -> Unit = { Timber.e(it, "Connection write failed") }

        @JvmField
        val completionHandler: () -> Unit = {}
    }
}
