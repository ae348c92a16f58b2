/*
 * Closed set of states a download request can be in; only Running, Failed and Completed carry
 * data: progress, error or file URI.
 */
package com.evrerex.firmwaredownload.download.model

import java.net.URI

sealed interface DownloadRequestState {
    data object Queued : DownloadRequestState
    data object DoesNotExist : DownloadRequestState
    data class Running(val progress: Float) : DownloadRequestState
    data class Failed(val error: Throwable) : DownloadRequestState
    data class Completed(val fileUri: URI) : DownloadRequestState
}
