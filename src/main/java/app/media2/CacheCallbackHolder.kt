package app.media2

import analytics4.AnalyticsEvent
import app.download.callback.DownloadCallback
import app.download.media.DownloadMediaRequest
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

/**
 * The last step of a download: stores the loaded file through its [cache] (a failure there is a
 * caching failure, through CacheErrorMapper), logs how long the download took since [startNanos],
 * and tells the [callback].
 */
internal class CacheCallbackHolder(
    private val downloader: MediaDownloader,
    private val cache: Single<Cache>,
    private val request: DownloadMediaRequest,
    private val startNanos: Long,
    private val callback: DownloadCallback?
) : Function<Any, Completable> {
    override fun apply(loaded: Any): Completable {
        val thumbnail = loaded as Thumbnail
        return cache.map { it.store(thumbnail.file) }
            .onErrorResumeNext(CacheErrorMapper)
            .doOnSuccess { uri ->
                downloader.analytics.logEvent(
                    AnalyticsEvent(
                        "MediaObject Download succeeded",
                        mapOf(
                            "formatType" to request.fileFormat.name,
                            "size" to thumbnail.file.length(),
                            "seconds" to TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos) / 1000.0,
                        ),
                    ),
                )
                callback?.onDownloaded(request, uri)
            }
            .ignoreElement()
    }
}
