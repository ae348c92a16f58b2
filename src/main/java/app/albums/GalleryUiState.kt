/*
 * Holds the immutable state of the gallery screen: device status, permission, the memories, media
 * and album lists, and the current album selection.
 */
package app.albums

import com.evrerex.mediastore.Media
import kotlinx.collections.immutable.ImmutableList
import ui.cameraheader.BatteryState

data class GalleryUiState(
    val batteryState: BatteryState,
    val hasNewLooks: Boolean,
    val progress: Float,
    val remainingFilms: Int,
    val permissionState: PermissionState,
    val memories: ImmutableList<*>,
    val media: ImmutableList<Media>,
    val albums: ImmutableList<AlbumBucket>,
    val selectedAlbum: AlbumBucket,
    val showAlbumSelector: Boolean
) {
    /**
     * Lists all ten fields in declaration order, but under a class name that differs from this
     * one's.
     */
    override fun toString(): String =
        "QualaraGalleryUiState(batteryState=" + batteryState + ", hasNewLooks=" + hasNewLooks +
            ", progress=" + progress + ", remainingFilms=" + remainingFilms +
            ", permissionState=" + permissionState + ", memories=" + memories + ", media=" + media +
            ", albums=" + albums + ", selectedAlbum=" + selectedAlbum +
            ", showAlbumSelector=" + showAlbumSelector + ")"
}
