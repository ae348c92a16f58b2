/*
 * Closed set of a firmware's download states; unlike the request states, it has no queued or
 * does-not-exist case.
 */
package com.evrerex.firmwaredownload.download.model

import java.net.URI

sealed interface FirmwareDownloadState {
    data object NotDownloaded : FirmwareDownloadState
    data class Downloading(val progress: Float) : FirmwareDownloadState
    data class Failed(val throwable: Throwable) : FirmwareDownloadState
    data class Downloaded(val fileUri: URI) : FirmwareDownloadState
}
