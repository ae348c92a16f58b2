/*
 * Holds three RxJava mapping functions for the download flow, each returning the next Single.
 * ThumbnailPipeline runs a media object lookup and an update together and zips both results with
 * the thumbnail. ThumbnailFinisher waits for a media object update, cleans up the file and then
 * builds the result. DownloadRequestMapper sets the media object flag, transforms the request and
 * hands it on to produce a download state.
 */
package app.media2

import app.camera.CameraModel2
import app.dispatch.CoroutineDispatchers
import app.download.ThumbnailResultZipper
import app.download.media.DownloadMediaRequest
import app.download.media.DownloadState
import app.media3.MediaObjectRepository
import app.gallery5.MediaTransform
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

class ThumbnailPipeline(
    private val chunkSize: Long,
    private val request: DownloadMediaRequest,
    private val requestor: CameraModel2,
    private val downloadManager: ConnectionProcessHelper,
    private val thumbnail: Thumbnail
) : Function<MediaObjectRepository, Single<DownloadResult>> {

    override fun apply(repository: MediaObjectRepository): Single<DownloadResult> {
        val integral = request.integral
        // zip subscribes to both sources and calls the zipper once both succeed; if either fails,
        // the zipped Single fails.
        return Single.zip(
            repository.findMediaObjects(request.mediaObjectId, listOf(integral)),
            repository.updateMediaObject(request.mediaObjectId, integral),
            ThumbnailResultZipper(chunkSize, downloadManager, requestor, request, thumbnail)
        )
    }
}

class ThumbnailFinisher(
    private val downloadManager: ConnectionProcessHelper,
    private val mediaObjectUpdate: Single<Any>,
    private val request: DownloadMediaRequest,
    private val chunkSize: Long,
    private val requestor: CameraModel2
) : Function<Thumbnail, Single<DownloadResult>> {

    /**
     * Cleanup runs only after mediaObjectUpdate succeeds, and fromCallable builds the result
     * lazily only after cleanup completes; an error at either step skips the result.
     */
    override fun apply(thumbnail: Thumbnail): Single<DownloadResult> =
        mediaObjectUpdate
            .flatMapCompletable(
                downloadManager.cleanUpAfterDownload(thumbnail.file, thumbnail.fileShouldBeRemovedAfterDownload)
            )
            .andThen(
                Single.fromCallable(ThumbnailResultFactory(chunkSize, request, requestor, downloadManager, thumbnail))
            )
}

class DownloadRequestMapper(
    private val request: DownloadMediaRequest,
    private val downloadManager: ConnectionProcessHelper
) : Function<MediaObjectRepository, Single<DownloadState>> {

    override fun apply(remoteRepository: MediaObjectRepository): Single<DownloadState> {
        // Each step starts only after the one before it succeeds, so the transform always follows
        // the flag update.
        return remoteRepository.setMediaObjectFlag(request.mediaObjectId, true)
            .map(MediaTransform(request, remoteRepository))
            .flatMap(CoroutineDispatchers(downloadManager, request, remoteRepository))
    }
}
