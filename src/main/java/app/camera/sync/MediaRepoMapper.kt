/*
 * Turns a MediaRepository into requests for one media item, whose id is read from container.first
 * as a String. Kind 0 asks for JPG content, kind 1 asks for media info and maps it through
 * RepoResultMapper kind 2, and any other kind but 2 asks for the preview. Kind 2 takes a
 * repository with its info and returns a Single of that info paired, through SyncCameraMapper kind
 * 0, with whether download is allowed.
 */
package app.camera.sync

import Nd.h_2
import actions.MediaInfoStep
import actions.RepositoryStep
import app.gallery2.AllowedDownload
import app.gallery2.BlockedDownload
import app.gallery2.FirmwareUpdateDownload
import app.media2.MediaInfo
import app.media2.MediaRepository
import app.ui.main.RepoResultMapper
import app.wakelock.ImageQuality
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import net.grandcentrix.libleica.DownloadSupported
import net.grandcentrix.libleica.FileFormat
import shared.ComponentContainer

class MediaRepoMapper(
    private val container: ComponentContainer,
    private val kind: Int,
) : Function<Any, Any> {
    override fun apply(value: Any): Any = when (kind) {
        0 -> (value as MediaRepository)
            .getMediaContent(container.first as String, ImageQuality.JPG, false, false)
        1 -> {
            val mediaRepository = value as MediaRepository
            mediaRepository.getMediaInfo(container.first as String, false)
                .map(RepoResultMapper(mediaRepository, 2))
        }
        2 -> {
            @Suppress("UNCHECKED_CAST")
            val (mediaRepository, mediaInfo) = value as Pair<MediaRepository, MediaInfo>
            // Media without video is always allowed; for video media only a VIDEO file with
            // DownloadSupported.YES allows it, so NEVER, WITH_FIRMWARE_UPDATE or no VIDEO file at
            // all give false.
            var downloadAllowed = true
            if (mediaInfo.hasVideo) {
                val videoInfo = mediaInfo.files.firstOrNull { it.format == FileFormat.VIDEO }
                val support = if (videoInfo != null) {
                    when (videoInfo.downloadSupported) {
                        DownloadSupported.NEVER -> BlockedDownload
                        DownloadSupported.WITH_FIRMWARE_UPDATE -> FirmwareUpdateDownload
                        DownloadSupported.YES -> AllowedDownload
                    }
                } else {
                    null
                }
                downloadAllowed = support == AllowedDownload
            }
            // Only media without video fetches extra details; video media is passed on unchanged.
            val mediaInfoSingle = if (!mediaInfo.hasVideo) {
                h_2(
                    mediaRepository.fetchDetails(container.first as String, mediaInfo.fileKey),
                    RepositoryStep(12, mediaRepository, container),
                    0
                ).map(MediaInfoStep(25, mediaInfo))
            } else {
                Single.just(mediaInfo)
            }
            mediaInfoSingle.map(SyncCameraMapper(downloadAllowed, 0))
        }
        else -> (value as MediaRepository).getMediaObjectPreview(container.first as String)
    }
}
