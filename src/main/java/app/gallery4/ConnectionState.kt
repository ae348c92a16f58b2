package app.gallery4

/**
 * The view of a gallery grid: the presenter hands it the gallery events it emits.
 */
interface ConnectionState {
    fun onGalleryEvent(event: GalleryEvent)
}
