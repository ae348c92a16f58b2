package firmware.download

import events.Action

/** An error or question that the firmware update screen shows as a dialog. */
interface DownloadError : Action

/** The firmware server can't be reached. */
object DownloadConnectionError : DownloadError

/** The download failed; it may be tried again. */
interface DownloadStorageError : DownloadError

/** Connecting to the camera failed; title and message are string resources. */
interface DownloadErrorWithMessage : DownloadError {
    val title: Int
    val message: Int
}

/** The transfer to the camera failed; title and message are string resources. */
interface DownloadErrorWithOption : DownloadError {
    val title: Int
    val message: Int
    val canRetry: Boolean
}

/** A download that needs the user's consent first. */
interface DownloadPolicy : DownloadError
