/*
 * Bundles small mappings used in media pipelines, each exposed as a named instance in the
 * companion object. Types 0, 1 and 3 log the given throwable and return y_2.g of an empty list.
 * Type 2 returns a MediaInfo's mediaId, and type 4 maps a repository's ids through MediaIdsMapper.
 * Type 5 builds DownloadableMedia, while type 6 and the default both return a list's size.
 */
package app.lambdas

import Ad.y_2
import Dd.g_2
import Jd.H_2
import app.camera.connection.MediaIdsMapper
import app.media2.MediaInfo
import app.media3.MediaObjectRepository
import vh.d_2

// type selects which of the mappings below this step applies
class MediaStep(private val type: Int) : g_2<Any?, Any?> {

    override fun apply(t: Any?): Any? {
        return when (type) {
            0 -> {
                d_2.a.e(t as Throwable, "Filtering photos for not downloaded failed")
                y_2.g(emptyList<Any?>())
            }
            1 -> {
                d_2.a.e(t as Throwable, "Filtering videos for not downloaded failed")
                y_2.g(emptyList<Any?>())
            }
            2 -> {
                (t as MediaInfo).mediaId
            }
            3 -> {
                d_2.a.e(t as Throwable, "Getting media object info to determine download supported failed. Returning")
                y_2.g(emptyList<Any?>())
            }
            4 -> {
                t as MediaObjectRepository
                // The repository's id source is mapped through MediaIdsMapper with the same
                // repository and mode 2, then wrapped in H_2.
                H_2(t.getAllMediaObjectIds().p(MediaIdsMapper(t, 2)), 0)
            }
            5 ->
                (t as Triple<MediaObjectRepository, List<String>, List<String>>).let { (repo, allMediaIds, videoIds) ->
                    val selection = repo.filterMediaIds(allMediaIds, true, true, true, false)
                    DownloadableMedia(allMediaIds, selection, videoIds)
                }
            6 ->
                (t as List<*>).size
            else ->
                (t as List<*>).size
        }
    }

    /**
     * PHOTO_COUNTER and VIDEO_COUNTER behave the same, since types 6 and 7 both return the list
     * size.
     */
    companion object {
        @JvmField val PHOTO_FALLBACK = MediaStep(0)
        @JvmField val VIDEO_FALLBACK = MediaStep(1)
        @JvmField val PASS_THROUGH = MediaStep(2)
        @JvmField val DOWNLOAD_SUPPORT_FALLBACK = MediaStep(3)
        @JvmField val ALL_MEDIA_IDS = MediaStep(4)
        @JvmField val SELECTION_MEDIA = MediaStep(5)
        @JvmField val PHOTO_COUNTER = MediaStep(6)
        @JvmField val VIDEO_COUNTER = MediaStep(7)
    }

}
