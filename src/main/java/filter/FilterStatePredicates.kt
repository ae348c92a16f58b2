/*
 * Tests filter states for the dialog's streams.
 */
package filter

import io.reactivex.rxjava3.functions.BiPredicate
import io.reactivex.rxjava3.functions.Predicate

class FilterStatePredicates(private val variant: Int) :
    Predicate<FilterCardViewState>,
    BiPredicate<FilterCardViewState, FilterCardViewState> {

    /**
     * Ignores variant: two states count as equal when their selections match.
     */
    override fun test(previous: FilterCardViewState, current: FilterCardViewState): Boolean =
        previous.selectedFilters == current.selectedFilters

    /**
     * Variant 0 passes reset states; 1 and 2 both pass states whose selection differs from the
     * last applied one, such as selected [A, B] against applied [A].
     */
    override fun test(t: FilterCardViewState): Boolean = when (variant) {
        0 -> t.isResetFilters
        else -> t.selectedFilters != t.lastAppliedFilters
    }

    companion object {
        val SELECTED: FilterStatePredicates = FilterStatePredicates(0)
        val HAS_UNAPPLIED: FilterStatePredicates = FilterStatePredicates(1)
        val DISTINCT_FILTERS: FilterStatePredicates = FilterStatePredicates(2)
    }
}
