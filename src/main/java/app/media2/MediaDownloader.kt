package app.media2

import app.download.media.DownloadMediaRequest
import app.download.callback.DownloadCallback
import app.media3.MediaObjectRepository
import app.camera.settings3.CameraSettingsManager
import analytics4.AnalyticsTracker
import app.storage.DeviceStorage
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Downloads a media object from the camera.
 * Errors other than caching or loading failures are reported as a
 * DownloadFailedException for the requested media object.
 */
class MediaDownloader(
    val camera: Flowable<MediaObjectRepository>,
    val mediaCache: UniqueIdManager,
    val deviceStorage: DeviceStorage,
    val camSettings: CameraSettingsManager,
    val analytics: AnalyticsTracker,
    val scheduler: Scheduler = Schedulers.io()
) : MediaDownloadSource {

    override fun downloadMedia(request: DownloadMediaRequest, callback: DownloadCallback?): Completable {
        // Read when the Completable is built, not when it is subscribed, so any delay before
        // subscribing counts toward elapsed time.
        val startNanos = System.nanoTime()
        // Only the first media repository of the camera is used. If the Flowable completes empty,
        // firstOrError fails, and DownloadErrorMapper wraps that as DownloadFailedException. All
        // steps run on scheduler, which defaults to io.
        return camera
            .firstOrError()
            .flatMap(MediaDownloadSteps(request, this))
            .map(MediaDownloadSteps(this, request))
            .flatMapCompletable(CacheDownloadMapper(this, startNanos, request, callback))
            .onErrorResumeNext(DownloadErrorMapper(request))
            .subscribeOn(scheduler)
    }
}
