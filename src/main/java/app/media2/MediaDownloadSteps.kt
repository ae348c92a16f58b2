package app.media2

import app.camera.util.toFileFormat
import app.download.media.DownloadMediaRequest
import app.media3.MediaLoadErrorMapper
import app.media3.MediaObjectRepository
import app.wakelock.ImageQuality
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import net.grandcentrix.libleica.FileInfo

/**
 * The first step of a download: the requested format's file among the media object's files on
 * the camera. A media object without it, or info that can't be read, fails as FailedToLoadMedia.
 */
internal fun MediaDownloadSteps(request: DownloadMediaRequest, downloader: MediaDownloader) =
    Function<MediaObjectRepository, Single<Pair<MediaObjectRepository, FileInfo>>> { repository ->
        repository.getMediaObjectInfo(request.mediaObjectId, true)
            .map { info ->
                repository to (info.formatInfos.firstOrNull { it.format == request.fileFormat.toFileFormat() }
                    ?: throw NoSuchElementException("${request.mediaObjectId} has no ${request.fileFormat} file"))
            }
            .onErrorResumeNext(MediaLoadErrorMapper)
    }

/** The second step: where that file goes in [downloader]'s device storage, under the camera's file name. */
internal fun MediaDownloadSteps(downloader: MediaDownloader, request: DownloadMediaRequest) =
    Function<Pair<MediaObjectRepository, FileInfo>, Pair<MediaObjectRepository, Single<Cache>>> { (repository, fileInfo) ->
        repository to Single.fromCallable {
            Cache(downloader.deviceStorage, fileInfo.fileName, request.fileFormat == ImageQuality.VIDEO)
        }
    }
