package app.gallery4

/** An event the gallery presenter sends to its view. */
interface GalleryEvent

/** Progress shown (show) or hidden while the gallery loads or filters (isFiltering). */
data class ProgressState(val show: Boolean, val isFiltering: Boolean) : GalleryEvent
