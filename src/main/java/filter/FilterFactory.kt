package filter

import analytics4.AnalyticsTracker
import app.gallery.filter.FilterAdapter
import actions.ActionsSubject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.koin.android.ext.android.get

/**
 * Variant 0 builds the dialog's view model over its handler and repository; any other variant its
 * list adapter, whose clicks go to the dialog's actions.
 */
internal class FilterFactory(private val owner: BaseFilterDialog, private val variant: Int) : () -> Any {
    override fun invoke(): Any = when (variant) {
        0 -> FilterCardViewModel(
            owner.filterHandler,
            owner.filterRepository,
            owner.get<AnalyticsTracker>(),
            AndroidSchedulers.mainThread(),
        )
        else -> FilterAdapter(ActionsSubject(owner.actions))
    }
}
