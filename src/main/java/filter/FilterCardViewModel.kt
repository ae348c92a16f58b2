/*
 * Holds the filter dialog's dependencies and its click-handling subscriptions. It also holds a
 * state subject that starts as a non-reset state with no items and no selections.
 */
package filter

import analytics4.AnalyticsTracker
import filterhandler.FilterHandler
import filterrepository.FilterRepository
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject

class FilterCardViewModel(
    val filterHandler: FilterHandler,
    val filterRepository: FilterRepository,
    val analytics: AnalyticsTracker,
    val scheduler: Scheduler,
) {
    val disposables: CompositeDisposable = CompositeDisposable()

    val state: BehaviorSubject<FilterCardViewState> =
        BehaviorSubject.createDefault(FilterCardViewState(false, emptyList(), emptyList(), emptyList()))
}
