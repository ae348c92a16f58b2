package app.firmware.download

import firmware.download.DownloadErrorWithMessage

/** Connecting to the camera failed; both values are string resources. */
data class ShowErrorEvent(override val title: Int, override val message: Int) : DownloadErrorWithMessage
