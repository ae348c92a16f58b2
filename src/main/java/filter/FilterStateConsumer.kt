package filter

import app.gallery.filter.FilterAdapter
import app.gallery.filter.FilterListItem

/**
 * Pushes state into the dialog's views: variants 0 and 2 replace the adapter items, and variant 1
 * toggles the clear button.
 */
internal class FilterStateConsumer(
    private val owner: BaseFilterDialog,
    private val variant: Int,
) : Dd.e_2<Any> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Any) {
        when (variant) {
            0 -> {
                // Reading the lazy value builds the adapter if it does not exist yet.
                val adapter = owner.adapterLazy.value as FilterAdapter
                val items = (t as FilterCardViewState).filterItems
                adapter.setItems(items)
            }
            1 -> {
                val clear = owner.viewBinding.clear
                // Clear is enabled only while at least one filter is selected.
                clear.setEnabled((t as FilterCardViewState).selectedFilters.isNotEmpty())
            }
            else -> {
                val adapter = owner.adapterLazy.value as FilterAdapter
                val items = t as List<FilterListItem>
                adapter.setItems(items)
            }
        }
    }
}
