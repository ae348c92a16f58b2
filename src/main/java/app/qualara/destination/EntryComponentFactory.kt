/*
 * Supplies one of three objects for QualaraEntryActivity through a single invoke, with kind
 * choosing the product as the class comment describes. The first two come from the activity's Koin
 * container and the third from its layout inflater. Nothing is cached, so each call asks Koin
 * again or inflates a new view.
 */
package app.qualara.destination

import androidx.fragment.app.FragmentContainerView
import app.camera.util.getKoin
import app.fragment2.FragmentViewPair
import app.sdk.QualaraSettings
import app.viewmodel.QualaraViewModel
import com.evrerex.feature.qualara.QualaraEntryActivity
import com.evrerex.feature.qualara.R

/**
 * kind selects the product: 0 gives QualaraSettings from Koin, 1 gives QualaraViewModel, and any
 * other value gives the inflated entry layout.
 */
class EntryComponentFactory(val activity: QualaraEntryActivity, val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> activity.getKoin().get<QualaraSettings>(QualaraSettings::class, null, null)
        1 -> activity.getKoin().get<QualaraViewModel>(QualaraViewModel::class, null, null)
        else -> {
            val layoutInflater = activity.layoutInflater
            // Inflated with no parent and not attached; the root must be a FragmentContainerView
            // or the cast below throws ClassCastException, and the same view fills both slots of
            // the FragmentViewPair.
            val view = layoutInflater.inflate(R.layout.activity_qualara_entry, null, false)
                ?: throw NullPointerException("rootView")
            val containerView = view as FragmentContainerView
            FragmentViewPair(containerView, containerView)
        }
    }
}
