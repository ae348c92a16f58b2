/*
 * Every branch relies on the shared session: the first reads media through its repository, and the
 * last logs through it. The counting branch returns an AnalyticsEvent, which is the type the
 * logging branch casts its input to.
 */
package camera

import analytics4.AnalyticsEvent
import app.camera.connection.CameraFlowMapper
import app.prileza.CameraRequestMapper
import net.grandcentrix.libleica.FileFormat
import tasks.LogEventTask

// type selects the mapping: 0 loads a full-size JPG, 1 counts local media, otherwise logs an event
internal class MediaRequestMapper(
    private val session: CameraSession,
    private val type: Int,
) : Dd.g_2<Any?, Any?> {

    override fun apply(t: Any?): Any? = when (type) {
        0 -> {
            val mediaId = t as String
            Nd.h_2(
                session.client.openMediaStream(mediaId, FileFormat.FULL_SIZE_JPG),
                CameraFlowMapper(23, session, mediaId),
                0,
            ).h(CameraRequestMapper(mediaId, 12))
        }

        1 -> {
            var photoCount = 0
            var videoCount = 0
            var unknownCount = 0
            var favoritePhotos = 0
            var favoriteVideos = 0

            for (mediaObject in t as Iterable<LocalMediaObject>) {
                // Each object is counted once, under the first flag that is true in the order
                // video, photo, unknown. For example, an object marked as both video and photo
                // counts only as a video, and an object with no flag set is not counted at all.
                when {
                    mediaObject.isVideo -> {
                        videoCount++
                        if (mediaObject.isFavorite) {
                            favoriteVideos++
                        }
                    }

                    mediaObject.isPhoto -> {
                        photoCount++
                        if (mediaObject.isFavorite) {
                            favoritePhotos++
                        }
                    }

                    // Favorites are not tracked for unknown objects.
                    mediaObject.isUnknown -> unknownCount++
                }
            }

            AnalyticsEvent(
                "Number of MediaObjects on Phone",
                mapOf(
                    "photoCount" to photoCount,
                    "videoCount" to videoCount,
                    "unknownCount" to unknownCount,
                    "favoriteCountPhotos" to favoritePhotos,
                    "favoriteCountVideos" to favoriteVideos
                )
            )
        }

        else -> {
            Id.c_2(4, LogEventTask(1, session, t as AnalyticsEvent))
        }
    }
}
