package filter

import analytics4.AnalyticsEvent
import com.evrerex.core.analytics.LocationFrom
import app.gallery5.MultiFunction1

internal class FilterActionHandler(
    private val owner: FilterCardViewModel,
    private val variant: Int,
) : Dd.e_2<Any> {
    override fun accept(t: Any) {
        when (variant) {
            0 -> {
                t as ResetFiltersClicked
                val from: LocationFrom = owner.filterHandler.locationFrom
                // Logged before the state change; "by" is always "clearAll" here.
                val event = AnalyticsEvent("Gallery Filter reset", mapOf("from" to from.value, "by" to "clearAll"))
                owner.analytics.logEvent(event)
                val q = MultiFunction1(17)
                // Throws if state holds no value; the view model seeds one at construction.
                owner.state.f(q.invoke(owner.state.K()!!) as FilterCardViewState)
            }
            1 -> {
                t as FilterCardViewState
                val c = t.selectedFilters
                vh.d_2.a.m("Applying filters $c")
                owner.filterRepository.saveSelectedFilters(c)
                // Re-emits what the repository now reports rather than c, so subscribers see the
                // stored selection.
                owner.filterRepository.selectedFiltersSubject().f(owner.filterRepository.selectedFilters())
                owner.filterHandler.onFiltersApplied(c)
                val current = owner.state.K()!!
                // Marks the current selection as applied, so the unapplied check turns false.
                owner.state.f(current.copy(lastAppliedFilters = current.selectedFilters))
            }
            else -> {
                t as OnFilterItemClicked
                val c = t.filter
                vh.d_2.a.m("${c} filter clicked! isSelected= ${t.isSelected}")
                val previous = owner.state.K()!!
                val selectedFilters = previous.selectedFilters
                // List plus appends even if c is already present; minus removes only its first
                // occurrence.
                val selected = if (t.isSelected) selectedFilters + c else selectedFilters - c
                // Any manual click ends the reset state.
                owner.state.f(previous.copy(isResetFilters = false, selectedFilters = selected))
            }
        }
    }
}
