package app.gallery6

/** What the phone gallery's presenter shows: selection, download notice, media access and items. */
class GallerySelectionState(
    var selectionModeEnabled: Boolean,
    val selectedMediaObjects: MutableSet<String>,
    var downloading: Boolean,
    var showDownloadFinished: Boolean,
    var downloadedImages: Int,
    var storagePermissionState: PermissionState,
    var items: List<String>,
)
