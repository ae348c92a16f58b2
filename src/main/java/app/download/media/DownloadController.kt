package app.download.media

/**
 * Runs the downloads of camera media.
 */
interface DownloadController {
    fun enqueue(requests: List<DownloadMediaRequest>)

    fun cancelAll(reason: CancelReason)
}
