/*
 * Groups the local photos, the favorite photos and the videos that can be downloaded.
 */
package app.lambdas

import camera.LocalMediaObject

data class DownloadableMedia(
    val allPhotos: List<LocalMediaObject>,
    val favoritesOnly: List<LocalMediaObject>,
    val allVideos: List<LocalMediaObject>
)
