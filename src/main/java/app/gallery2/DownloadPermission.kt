package app.gallery2

/** Whether a media object may be downloaded; the download dialog and the bubble tell them apart. */
sealed interface DownloadPermission

object AllowedDownload : DownloadPermission

object RestrictedDownload : DownloadPermission

object NotSupportedDownload : DownloadPermission
