package app.gallery5

/** What the camera gallery shows besides its grid. */
data class GalleryState(
    val isBusy: Boolean = false,
    val isRecording: Boolean = false,
    val isEmpty: Boolean = true,
    val filtersApplied: Boolean = false,
)
