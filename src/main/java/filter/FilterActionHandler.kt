/*
 * Runs the view model's response to one kind of dialog event, chosen by variant: 0 handles a
 * reset, 1 applies a state's selection, and anything else toggles one clicked filter. Each branch
 * ends by pushing a copied state onto the view model's subject, which the dialog's view streams
 * observe.
 */
package filter

import analytics4.AnalyticsEvent
import com.evrerex.core.analytics.LocationFrom
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

internal class FilterActionHandler(
    private val owner: FilterCardViewModel,
    private val variant: Int,
) : Consumer<Any> {
    override fun accept(t: Any) {
        when (variant) {
            0 -> {
                t as ResetFiltersClicked
                val from: LocationFrom = owner.filterHandler.locationFrom
                // The event records the handler's origin location and a fixed clearAll marker.
                val event = AnalyticsEvent("Gallery Filter reset", mapOf("from" to from.value, "by" to "clearAll"))
                owner.analytics.logEvent(event)
                // Throws if state holds no value; the view model seeds one at construction. A reset
                // clears the selection.
                owner.state.onNext(owner.state.value!!.copy(isResetFilters = true, selectedFilters = emptyList()))
            }
            1 -> {
                t as FilterCardViewState
                // The selection comes from the state captured at click time; lastAppliedFilters is
                // then set from the subject's current value.
                val c = t.selectedFilters
                Timber.d("Applying filters $c")
                owner.filterRepository.saveSelectedFilters(c)
                owner.filterRepository.selectedFiltersSubject().onNext(owner.filterRepository.selectedFilters())
                owner.filterHandler.onFiltersApplied(c)
                val current = owner.state.value!!
                owner.state.onNext(current.copy(lastAppliedFilters = current.selectedFilters))
            }
            else -> {
                t as OnFilterItemClicked
                val c = t.filter
                Timber.d("${c} filter clicked! isSelected= ${t.isSelected}")
                val previous = owner.state.value!!
                val selectedFilters = previous.selectedFilters
                // Plus appends without checking for duplicates, and minus drops only the first
                // equal entry; [A] with A deselected becomes [].
                val selected = if (t.isSelected) selectedFilters + c else selectedFilters - c
                owner.state.onNext(previous.copy(isResetFilters = false, selectedFilters = selected))
            }
        }
    }
}
