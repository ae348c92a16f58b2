package gallerybase

/**
 * What a detail screen shows: the media alone on black, or with its bars.
 */
data class DetailsViewState(val isFullscreen: Boolean)

/**
 * Keeps the latest state of a detail screen.
 */
class StateHolder(var state: Any)
