/*
 * Turns a download error into a failed Completable, keeping known DownloadException kinds and
 * wrapping everything else with the media object id.
 */
package app.media2

import com.evrerex.oneleicaapp.download.DownloadException
import app.download.media.DownloadMediaRequest
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function

internal class DownloadErrorMapper(private val request: DownloadMediaRequest) :
    Function<Throwable, CompletableSource> {
    override fun apply(error: Throwable): CompletableSource {
        // CouldNotCacheMedia and FailedToLoadMedia pass through unchanged, while any other error
        // becomes a DownloadFailedException carrying request.mediaObjectId.
        return Completable.error(
            when (error) {
                is DownloadException.CouldNotCacheMedia -> error
                is DownloadException.FailedToLoadMedia -> error
                else -> DownloadException.DownloadFailedException(error, request.mediaObjectId)
            }
        )
    }
}
