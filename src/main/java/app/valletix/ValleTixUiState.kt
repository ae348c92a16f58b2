package app.valletix

import app.gallery.GalleryAction

/**
 * What the phone photo screen shows over the photo: its bottom sheet and the actions under it.
 */
data class ValleTixUiState(
    val bottomSheetState: SheetVisibility = SheetVisibility(false),
    val bottomActions: List<GalleryAction> = emptyList(),
)

data class SheetVisibility(val isVisible: Boolean)
