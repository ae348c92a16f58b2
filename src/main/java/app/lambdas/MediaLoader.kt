/*
 * Turns lists of media ids into DownloadMediaRequest lists. loadSelection picks photo ids by the
 * selection option. It then either builds LTHUMB preview requests directly or calls
 * loadPhotoRequests, which asks the remote repository for each id's file formats and keeps only
 * DNG and JPG. Video requests are appended when the criteria include videos.
 */
package app.lambdas

import Ad.g_2
import Jd.H_2
import app.download.media.DownloadMediaRequest
import app.media2.FileNameWithFileFormat
import app.media3.MediaObjectRepository
import app.wakelock.ImageQuality
import kotlinx.coroutines.rx3.await
import vh.d_2

class MediaLoader(private val remoteSource: g_2<MediaObjectRepository>) {

    /**
     * Any failure, whether getting the repository or any id's formats, discards the requests built
     * so far and returns an empty list. An id offering both DNG and JPG yields two requests, and
     * an id offering neither yields none.
     */
    suspend fun loadPhotoRequests(requests: List<String>, forQr: Boolean): List<DownloadMediaRequest?> {
        if (requests.isEmpty()) {
            return emptyList()
        }
        try {
            val await = H_2(remoteSource, 0).await()
            return buildList {
                for (request in requests) {
                    val result = await.getFileFormats(request, false)
                    val formats = result.await() as Set<FileNameWithFileFormat>

                    for (fileNameWithFileFormat in formats) {
                        if (fileNameWithFileFormat.format == ImageQuality.DNG || fileNameWithFileFormat.format == ImageQuality.JPG) {
                            add(DownloadMediaRequest(request, fileNameWithFileFormat.format, false, forQr))
                        }
                    }
                }
            }
        } catch (throwable: Throwable) {
            d_2.a.p(throwable, "Failed trying to get photo requests. Returning empty list.")
            return emptyList()
        }
    }

    suspend fun loadSelection(downloadableMedia: DownloadableMedia, downloadCriteria: DownloadCriteria, forQr: Boolean): List<DownloadMediaRequest?> {
        // Returns early only when all three lists are empty. If only the chosen photo list is
        // empty, the code still falls through.
        if (downloadableMedia.allPhotos.isEmpty() && downloadableMedia.favoritesOnly.isEmpty() && downloadableMedia.allVideos.isEmpty()) {
            return emptyList()
        }
        // Any option other than SelectionType.All uses favoritesOnly.
        val photoIds = if (downloadCriteria.selectionOption === SelectionType.All)
            downloadableMedia.allPhotos
        else
            downloadableMedia.favoritesOnly
        // Preview requests skip the remote format lookup and pass forQr as false, whatever forQr
        // was given.
        val photoRequests = if (downloadCriteria.fileTypeOption === FiletypeOption.Preview)
            if (photoIds.isEmpty())
                emptyList<DownloadMediaRequest>()
            else
                photoIds.map { photoId -> DownloadMediaRequest(photoId, ImageQuality.LTHUMB, false, false) }
        else
            this.loadPhotoRequests(photoIds, forQr)

        if (!downloadCriteria.includeVideos) {
            return photoRequests
        } else {
            val videos = downloadableMedia.allVideos
            // Each video id yields two requests, VIDEO before VIDEO_THUMB, so 3 videos give 6
            // requests.
            val videoRequests = if (videos.isNotEmpty())
                videos
                        .flatMap { videoId ->
                            listOf(
                                    DownloadMediaRequest(videoId, ImageQuality.VIDEO, false, forQr),
                                    DownloadMediaRequest(videoId, ImageQuality.VIDEO_THUMB, false, forQr))
                        }
            else
                emptyList()

            // Photo requests come first, then video requests.
            return photoRequests + videoRequests
        }
    }
}
