/*
 * Holds the selection as a set that select replaces outright, never merges; both selectedIds forms
 * read the current set, and mediaIds reads items.
 */
package app.gallery5

import app.common.SelectionSource

/** The camera gallery's selection over its current items. */
class CameraGallerySelection : SelectionSource {
    var isSelectionMode = false
    var values: MutableSet<String> = LinkedHashSet()
    var items: List<String> = emptyList()
    val mediaIds: List<String> get() = items
    val selectedIds: Set<String> get() = values

    override fun selectedIds(): Set<String> = values

    override fun select(ids: MutableSet<String>) {
        values = ids
    }
}
