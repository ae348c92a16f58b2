/*
 * Fetches a media object and builds VideoMetadata from its first video format by opening a video
 * stream. It then picks a primary file info by format precedence. A DNG with protocol support
 * opens a DNG stream wrapped with MediaTransform 8, and every other case starts from a
 * PrintSession of the chosen width and height. The chosen Single, together with a MediaTransform
 * carrying the media and video metadata, gives the awaited result.
 */
package app.media3

import app.camera.util.await
import app.gallery5.MediaTransform
import app.media2.PrintSession
import app.media2.VideoMetadata
import net.grandcentrix.libleica.FileFormat

private class VideoInfoLoader(
    private val owner: MediaObjectRepository,
    private val mediaId: String,
    private val update: Boolean,
) {
    suspend operator fun invoke(): Any {
        val media = owner
            .fetchMediaObject(mediaId, update)
            .await()
        // Video stays null when there is no video format or when the opened stream has no video
        // info.
        val video = media
            .formatInfos
            .firstOrNull { it.format == FileFormat.VIDEO }
            ?.let { fileInfo ->
                val fileName = fileInfo.fileName
                val io = owner
                    .openMediaStream(mediaId, FileFormat.VIDEO)
                    .await()
                    ?.video
                    ?.let { videoInfo ->
                        val track = videoInfo.videoTracks.firstOrNull()
                        val duration = videoInfo.duration
                        // Without a track, the size falls back to 0 and the format and profile to
                        // empty strings.
                        val width = track?.width ?: 0.toShort()
                        val height = track?.height ?: 0.toShort()
                        val format = track?.format.orEmpty()
                        val profile = track?.profile.orEmpty()
                        VideoMetadata(
                            duration,
                            width,
                            height,
                            format,
                            profile,
                            fileName
                        )
                    }
                io
            }

        val items = media.formatInfos
        val hasDng = items.any { it.format == FileFormat.FULL_SIZE_DNG }
        val hasJpg = items.any { it.format == FileFormat.FULL_SIZE_JPG }
        val hasEmbeddedJpg = items.any { it.format == FileFormat.FULL_SIZE_JPG && it.isEmbedded }
        val hasVideo = items.any { it.format == FileFormat.VIDEO }
        val prefer = owner.isProtocolSupported
        // The first matching branch sets the rule for the whole list, so precedence is DNG with
        // embedded JPG, then JPG with DNG, then JPG, then a large thumbnail.
        val fileInfo = items.firstOrNull {
            when {
                // For example, with DNG and an embedded JPG present and prefer true, the DNG is
                // chosen; with prefer false, the first JPG entry is chosen.
                hasDng && hasEmbeddedJpg -> it.format == if (prefer) FileFormat.FULL_SIZE_DNG else FileFormat.FULL_SIZE_JPG
                // When a DNG sits beside a JPG that is not embedded, the standalone JPG is the one
                // chosen.
                hasJpg && hasDng -> it.format == FileFormat.FULL_SIZE_JPG && !it.isEmbedded
                hasJpg -> it.format == FileFormat.FULL_SIZE_JPG
                hasVideo -> it.format == FileFormat.LARGE_THUMB
                else -> it.format == FileFormat.LARGE_THUMB
            }
        }!!
        val isDng = fileInfo.format == FileFormat.FULL_SIZE_DNG

        // Only a DNG with protocol support opens the full DNG stream; every other choice uses its
        // width and height instead.
        val single = if (isDng && prefer) {
            owner
                .openMediaStream(mediaId, FileFormat.FULL_SIZE_DNG)
                .h(
                    MediaTransform(
                        8,
                        mediaId,
                        media,
                        false
                    )
                )
        } else {
            val width = fileInfo.width
            val height = fileInfo.height
            Ad.y_2.g(PrintSession(mediaId, width, height))
        }
        return single
            .h(
                MediaTransform(
                    10,
                    media,
                    video
                )
            )
            .await()
    }
}
