package app.gallery5

import app.common.SelectionSource

/** The camera gallery's selection over its current items. */
class CameraGallerySelection : SelectionSource {
    override var isSelectionMode = false
    override var values: MutableSet<String> = LinkedHashSet()
    var items: List<String> = emptyList()
}
