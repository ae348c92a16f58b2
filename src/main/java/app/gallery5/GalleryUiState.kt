package app.gallery5

/** Whether the camera gallery's grid takes input, and whether it is refreshing or loading. */
data class GalleryUiState(
    val gridEnabled: Boolean,
    val refreshing: Boolean,
    val loading: Boolean,
)
