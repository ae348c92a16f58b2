package app.media2

import app.download.callback.DownloadCallback
import app.download.media.DownloadMediaRequest
import app.media3.MediaObjectRepository
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

/**
 * Maps a repository and cache pair to the download completion for one request. startNanos is the
 * System.nanoTime() reading taken in downloadMedia.
 */
internal class CacheDownloadMapper(
    private val downloader: MediaDownloader,
    private val startNanos: Long,
    private val request: DownloadMediaRequest,
    private val callback: DownloadCallback?
) : Function<Pair<MediaObjectRepository, Single<Cache>>, CompletableSource> {
    /**
     * Starts the requested object and format right away, not at low priority (useCache = false).
     * Each result goes to a CacheCallbackHolder with the cache Single, request, start time and
     * callback.
     */
    override fun apply(pair: Pair<MediaObjectRepository, Single<Cache>>): CompletableSource {
        val (objects, cache) = pair
        return objects
            .updateMediaObject(
                request.mediaObjectId,
                request.fileFormat,
                forceDownload = request.integral,
                useCache = false
            )
            .flatMapCompletable(
                CacheCallbackHolder(
                    downloader,
                    cache,
                    request,
                    startNanos,
                    callback
                )
            )
    }
}
