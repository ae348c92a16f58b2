package filter

import app.gallery.filter.FilterListItem

/**
 * Used before a distinct step so the adapter is only refilled when the item list changes.
 */
object FilterItemsMapper : Dd.g_2<FilterCardViewState, List<FilterListItem>> {
    override fun apply(t: FilterCardViewState): List<FilterListItem> = t.filterItems
}
