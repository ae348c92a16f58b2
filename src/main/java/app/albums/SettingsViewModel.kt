/*
 * Keeps the gallery screen's state in one StateFlow that the screen observes and that changes only
 * through dispatch. On construction it checks the read-photos permission and, once that is
 * granted, loads the selected album. Picking another album cancels the running load and starts a
 * new one through MediaStoreLoader.
 */
package app.albums

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.gallery3.GalleryContext
import com.evrerex.mediastore.Media
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ui.cameraheader.BatteryState

/**
 * State of the phone gallery: the phone's photos from MediaStore, grouped into albums, and the
 * album whose photos are shown.
 */
class SettingsViewModel(val mediaRepository: GalleryContext) : ViewModel() {

    /**
     * Starts empty: permission Denied, no albums, and an empty recents bucket selected, until the
     * init block and the loader fill it in.
     */
    private val state = MutableStateFlow(
        GalleryUiState(
            batteryState = BatteryState(0, false),
            hasNewLooks = false,
            progress = 0f,
            remainingFilms = 0,
            permissionState = PermissionState.Denied,
            memories = persistentListOf<Media>(),
            media = persistentListOf(),
            albums = persistentListOf(),
            selectedAlbum = RecentsBucket(emptyList()),
            showAlbumSelector = false,
        )
    )

    val uiState: StateFlow<GalleryUiState> = state

    /** The photos outside the app's own folder, by bucket name. */
    var groupedMedia: Map<String, ImmutableList<Media>> = emptyMap()

    private var loading: Job? = null

    init {
        // From Android 13 (TIRAMISU), reading photos needs READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        val granted = ContextCompat.checkSelfPermission(mediaRepository.context, permission) ==
            PackageManager.PERMISSION_GRANTED
        // Passing false for the rationale means a missing permission starts as Denied, never as
        // Rationale.
        onPermissionResult(granted, false)
    }

    fun dispatch(update: (GalleryUiState) -> GalleryUiState) = state.update(update)

    /** Loads the photos once reading them is granted; else tells whether to ask again. */
    fun onPermissionResult(granted: Boolean, showRationale: Boolean) {
        dispatch {
            it.copy(
                permissionState = when {
                    granted -> PermissionState.Granted
                    showRationale -> PermissionState.Rationale
                    else -> PermissionState.Denied
                }
            )
        }
        // The null check keeps a repeated grant from restarting a load. Nothing sets loading back
        // to null, so after the first load only onAlbumSelected loads again.
        if (granted && loading == null) load(state.value.selectedAlbum)
    }

    fun onAlbumSelectorStateChanged(open: Boolean) = dispatch { it.copy(showAlbumSelector = open) }

    fun onAlbumSelected(identityKey: String) {
        // An unknown key leaves both the state and the load as they are.
        val album = state.value.albums.firstOrNull { it.identityKey == identityKey } ?: return
        dispatch { it.copy(selectedAlbum = album, showAlbumSelector = false) }
        load(album)
    }

    private fun load(album: AlbumBucket) {
        loading?.cancel()
        loading = viewModelScope.launch { MediaStoreLoader(this@SettingsViewModel, album).loadAlbums() }
    }
}
