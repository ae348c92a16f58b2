package filter

import analytics4.AnalyticsTracker
import filterhandler.FilterHandler
import filterrepository.FilterRepository

class FilterCardViewModel(
    val filterHandler: FilterHandler,
    val filterRepository: FilterRepository,
    val analytics: AnalyticsTracker,
    val scheduler: Ad.x_2,
) {
    /**
     * Holds the reset, apply and click subscriptions; disposed by the dialog's onDestroy.
     */
    val disposables: Bd.b_2 = Bd.b_2()

    /**
     * Seeded with empty lists so the non-null reads in the action handlers never fail.
     */
    val state: ae.b_2<FilterCardViewState> =
        ae.b_2.J(FilterCardViewState(false, emptyList(), emptyList(), emptyList()))
}
