package events

import firmware.download.DownloadErrorWithOption

/** Asks the screen for an error dialog, with a retry button when shouldRetry is set. */
data class ShowDialog(
    val titleTextResourceId: Int,
    val shouldRetry: Boolean,
    val messageTextResourceId: Int,
) : DownloadErrorWithOption {
    override val title get() = titleTextResourceId
    override val message get() = messageTextResourceId
    override val canRetry get() = shouldRetry
}
