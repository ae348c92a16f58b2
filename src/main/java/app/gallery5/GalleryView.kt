package app.gallery5

import app.gallery4.ConnectionState

/** The camera gallery as its presenter drives it; it takes the gallery events as every gallery grid does. */
interface GalleryView : ConnectionState {
    /** Fills the toolbar's menu again, after the selection mode changed. */
    fun refreshMenu()

    /** Selection by dragging starts at this media object. */
    fun startDragSelection(mediaObjectId: String)
}
