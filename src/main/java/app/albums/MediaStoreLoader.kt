/*
 * Turns image changes under the external media URI into a flow and runs CollectLoader for each
 * emission. collectLatest cancels an unfinished load when a newer change arrives.
 */
package app.albums

import android.provider.MediaStore
import app.gallery3.MediaObserverCoroutine
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest

internal class MediaStoreLoader(
    private val viewModel: SettingsViewModel,
    private val selectedAlbum: AlbumBucket
) {
    suspend fun loadAlbums() {
        val context = viewModel.mediaRepository
        val contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val changeFlow = callbackFlow { MediaObserverCoroutine(contentUri, context)(this) }
        val collectLoader = CollectLoader(viewModel, selectedAlbum)
        changeFlow.collectLatest(collectLoader)
    }
}
