/*
 * Groups one list of media into albums and into the media of the selected album, then writes both
 * into the view model's state. Albums follow a fixed order: recents, favorites, the app-folder
 * bucket, then one custom album per remaining bucket. Empty groups are left out, so an empty input
 * yields no albums. The per-bucket map is also stored on the view model as groupedMedia, and a
 * custom selection is read back from it.
 */
package app.albums

import com.evrerex.mediastore.Media
import kotlinx.collections.immutable.toImmutableList
import java.util.TreeMap

internal class MediaGroupBuilder(
    private val viewModel: SettingsViewModel,
    private val memories: List<Media>,
    private val selectedAlbum: AlbumBucket
) {
    suspend fun build() {
        val albumsBuilder = mutableListOf<AlbumBucket>()
        val allMedia = memories

        // Bucket with all media
        if (allMedia.isNotEmpty()) {
            albumsBuilder.add(RecentsBucket(allMedia))
        }

        // Favorites Bucket
        val favoriteMedia = mutableListOf<Media>()
        for (media in allMedia) {
            if (media.isFavorite) {
                favoriteMedia.add(media)
            }
        }

        if (favoriteMedia.isNotEmpty()) {
            albumsBuilder.add(FavoritesGroup(favoriteMedia))
        }

        // Bucket for media in the app's own folder; the rest is grouped by bucket
        val leicaMedia = mutableListOf<Media>()
        val nonLeicaMedia = mutableListOf<Media>()
        for (media in allMedia) {
            // A path matches when it contains the folder name anywhere, so subfolders count too;
            // matching media are kept out of the custom albums below.
            if (media.relativePath.contains("Leica FOTOS")) {
                leicaMedia.add(media)
            } else {
                nonLeicaMedia.add(media)
            }
        }

        if (leicaMedia.isNotEmpty()) {
            albumsBuilder.add(LeicaBucket(leicaMedia))
        }

        val groupedByBucket = nonLeicaMedia.groupBy { it.bucket }

        // Convert values to immutable
        val transformedMap = groupedByBucket
            .mapValues { it.value.toImmutableList() }

        // TreeMap sorts the buckets by the keys' natural order, so for string keys Camera comes
        // before Screenshots whatever order the media arrived in.
        viewModel.groupedMedia = TreeMap(transformedMap)
        val mediaMap = viewModel.groupedMedia

        for (entry in mediaMap) {
            val bucketName = entry.key
            val mediaList = entry.value
            if (mediaList.isNotEmpty()) {
                val custom = CustomBucket(bucketName, mediaList)
                albumsBuilder.add(custom)
            }
        }

        // The selection is recomputed from the new grouping; a custom bucket that no longer exists
        // yields an empty list instead of old media.
        val resultSelected = when (selectedAlbum) {
            is FavoritesGroup -> favoriteMedia
            is RecentsBucket -> allMedia
            is LeicaBucket -> leicaMedia
            is CustomBucket -> {
                viewModel.groupedMedia[selectedAlbum.bucket] ?: emptyList()
            }
        }

        val albumsList = albumsBuilder.toList()

        // Only media and albums are replaced; every other state field keeps its value.
        viewModel.dispatch { state ->
            state.copy(
                media = resultSelected.toImmutableList(),
                albums = albumsList.toImmutableList()
            )
        }
    }
}
