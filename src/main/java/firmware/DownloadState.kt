package firmware

/** Where the firmware file of an update stands. */
interface DownloadState

/** Still downloading, at progress percent. */
data class ImageItem(val progress: Int) : DownloadState

/** The firmware can't be installed yet: it is not (or no longer) downloaded. */
interface DownloadError : DownloadState

object NotDownloaded : DownloadError
