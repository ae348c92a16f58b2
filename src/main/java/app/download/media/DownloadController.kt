package app.download.media

/**
 * Runs the downloads of camera media.
 */
interface DownloadController {
    fun cancelAll(reason: CancelReason)
}
