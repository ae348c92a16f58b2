package app.valletix

/**
 * What the phone photo screen shows over the photo: its bottom sheet.
 */
data class ValleTixUiState(val bottomSheetState: SheetVisibility = SheetVisibility(false))

data class SheetVisibility(val isVisible: Boolean)
