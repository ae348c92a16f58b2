package app.albums

import Sf.n_2
import android.provider.MediaStore
import app.gallery3.MediaObserverCoroutine

internal class MediaStoreLoader(
    private val viewModel: SettingsViewModel,
    private val selectedAlbum: AlbumBucket
) {
    suspend fun loadAlbums() {
        val context = viewModel.mediaRepository
        // Only the external images collection is observed, so video changes do not trigger a
        // reload.
        val contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val changeFlow = n_2.h(MediaObserverCoroutine(contentUri, context, null))
        val collectLoader = CollectLoader(viewModel, selectedAlbum, null)
        n_2.k(changeFlow, collectLoader)
    }
}
