/*
 * Extracts a state's list items so the dialog can compare and render them alone.
 */
package filter

import app.gallery.filter.FilterListItem
import io.reactivex.rxjava3.functions.Function

object FilterItemsMapper : Function<FilterCardViewState, List<FilterListItem>> {
    override fun apply(t: FilterCardViewState): List<FilterListItem> = t.filterItems
}
