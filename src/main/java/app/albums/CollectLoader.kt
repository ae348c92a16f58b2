package app.albums

import com.evrerex.mediastore.Media

/**
 * Regroups each media list that MediaStore sends into albums.
 */
internal class CollectLoader(
    private val viewModel: SettingsViewModel,
    private val selectedAlbum: AlbumBucket,
) : suspend (List<Media>) -> Unit {
    override suspend fun invoke(media: List<Media>) {
        MediaGroupBuilder(viewModel, media, selectedAlbum).build()
    }
}
