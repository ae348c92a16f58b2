package app.media.list

import Jd.H_2
import app.media2.MediaRepository
import transfer.DownloadStateStore

class MediaObjectFilter(
    val repositories: Ad.g_2<MediaRepository>,
    val downloadStateStore: DownloadStateStore,
) {

    /**
     * Keeps the media ids that pass the download check; on error the list is returned unfiltered.
     */
    fun filter(mediaObjects: List<*>, isDownloadMode: Boolean): Ad.y_2<*> {
        // An empty list is returned unchanged and no repository is queried.
        if (mediaObjects.isEmpty()) {
            return Ad.y_2.g(mediaObjects)
        }
        val repository = H_2(repositories, 0)
        // Variant 1 checks every media id against the download state.
        val check = MediaActionFunction(1, mediaObjects, this, isDownloadMode)
        val matchingIds = Ld.k(repository, check, 0).G(16)
        return Nd.f_2(matchingIds, FilterErrorLogger, 0).j(mediaObjects)
    }
}
