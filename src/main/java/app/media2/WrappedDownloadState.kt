/*
 * Holds the persisted flag, the raw manager state and the combined state DownloadStateCombiner
 * derives.
 */
package app.media2

import app.download.media.DownloadState

data class WrappedDownloadState(
    val persistedDownloadState: Boolean,
    val transientDownloadState: DownloadState,
    val combinedDownloadState: DownloadState
)
