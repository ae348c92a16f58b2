package filter

import com.evrerex.oneleicaapp.gallery.list.sortAndFilter.parameter.FilterParameter

/**
 * Variant 0 orders filters by category, then by their own order; any other variant by their own
 * order only.
 */
internal class FilterItemOrder(private val variant: Int) : Comparator<FilterParameter> {
    override fun compare(a: FilterParameter, b: FilterParameter): Int = when (variant) {
        0 -> compareValuesBy(a, b, { it.category.ordinal }, { it.order })
        else -> a.order.compareTo(b.order)
    }
}
