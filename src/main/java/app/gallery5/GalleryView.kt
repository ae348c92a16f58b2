package app.gallery5

/** The camera gallery as its presenter drives it. */
interface GalleryView {
    /** Fills the toolbar's menu again, after the selection mode changed. */
    fun refreshMenu()

    /** Selection by dragging starts at this media object. */
    fun startDragSelection(mediaObjectId: String)
}
