/*
 * Download state for one media item, with a progress fraction and integral flag.
 */
package app.download.media

data class DownloadingProgress(
    val mediaId: String,
    val progress: Float,
    val integral: Boolean
) : DownloadState() {
    override fun toString(): String =
        "Downloading(mediaId=$mediaId, progress=$progress, integral=$integral)"
}
