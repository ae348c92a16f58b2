/*
 * Applies a filter state to the dialog's views, chosen by variant: 0 loads a state's filterItems
 * into the adapter, 1 enables the clear button only while filters are selected, and others take a
 * bare item list.
 */
package filter

import app.gallery.filter.FilterAdapter
import app.gallery.filter.FilterListItem
import io.reactivex.rxjava3.functions.Consumer

internal class FilterStateConsumer(
    private val owner: BaseFilterDialog,
    private val variant: Int,
) : Consumer<Any> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Any) {
        when (variant) {
            0 -> {
                val adapter = owner.adapterLazy.value as FilterAdapter
                val items = (t as FilterCardViewState).filterItems
                adapter.items = items
                // The item list is replaced wholesale, so the whole list redraws.
                adapter.notifyDataSetChanged()
            }
            1 -> {
                val clear = owner.viewBinding.clear
                clear.isEnabled = (t as FilterCardViewState).selectedFilters.isNotEmpty()
            }
            else -> {
                val adapter = owner.adapterLazy.value as FilterAdapter
                val items = t as List<FilterListItem>
                adapter.items = items
                adapter.notifyDataSetChanged()
            }
        }
    }
}
