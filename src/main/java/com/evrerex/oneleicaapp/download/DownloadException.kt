/*
 * Sealed set of download errors, each wrapping its underlying cause; reportFailure gives
 * CouldNotCacheMedia its own analytics event.
 */
package com.evrerex.oneleicaapp.download

sealed class DownloadException(cause: Throwable) : Exception(cause) {

    data class CouldNotCacheMedia(val exception: Throwable) : DownloadException(exception)

    data class DownloadFailedException(
        val exception: Throwable,
        val failedId: String
    ) : DownloadException(exception)

    data class FailedToLoadMedia(val exception: Throwable): DownloadException(exception)
}
