package app.gallery2

/** Whether a media object may be downloaded; the download dialog and the bubble tell them apart. */
sealed interface DownloadPermission

object AllowedDownload : DownloadPermission

object RestrictedDownload : DownloadPermission

object NotSupportedDownload : DownloadPermission

/** The camera can't give this video's container or resolution. */
object UnsupportedContainer : DownloadPermission

object LargeFilesNotSupported : DownloadPermission

/** Large files come once the camera's firmware is updated. */
object FirmwareUpdateRequired : DownloadPermission

/** The camera never gives this video. */
object BlockedDownload : DownloadPermission

/** The camera gives this video after a firmware update. */
object FirmwareUpdateDownload : DownloadPermission
