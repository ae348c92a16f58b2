/*
 * Maps a media info and its repository to the download state stream, checking the file against the
 * download manager first.
 */
package app.media2

import app.download.media.DownloadMediaInfo
import app.download.media.DownloadMediaRequest
import app.download.media.DownloadState
import app.queue.DownloadEnqueuer
import app.media3.MediaObjectRepository
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.functions.Function

class DownloadStateMapper(
    private var downloadManager: ConnectionProcessHelper,
    private var request: DownloadMediaRequest
) : Function<Pair<DownloadMediaInfo, MediaObjectRepository>, Maybe<DownloadState>> {
    override fun apply(infoAndPersistence: Pair<DownloadMediaInfo, MediaObjectRepository>): Maybe<DownloadState> {
        val (info, persistence) = infoAndPersistence
        // firstOrError keeps only the first answer and fails with NoSuchElementException if the
        // source is empty. The filter then turns a persisted answer into an empty Maybe, so no
        // enqueue happens.
        val downloadedMedia = downloadManager.downloadedMedia
        // A null file name throws IllegalArgumentException here, before any stream is built.
        val fileName = requireNotNull(info.fileName)
        // Only media that is not persisted yet continues to the download.
        return downloadedMedia.isDownloaded(mapOf(fileName to info.fileSize), info.mediaObjectId, info.cameraId)
            .firstOrError()
            .filter(DownloadStateCombiner.PERSISTED_FILTER)
            .flatMap(DownloadEnqueuer(persistence, downloadManager, info, request))
    }
}
