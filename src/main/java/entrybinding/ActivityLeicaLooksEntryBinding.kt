package entrybinding

import android.view.LayoutInflater
import androidx.fragment.app.FragmentContainerView
import com.evrerex.oneleicaapp.R

/** View binding of activity_leica_looks_entry: its root, the Looks navigation host. */
class ActivityLeicaLooksEntryBinding(@JvmField val root: FragmentContainerView)
{
    companion object
    {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityLeicaLooksEntryBinding(
            inflater.inflate(R.layout.activity_leica_looks_entry, null, false) as FragmentContainerView)
    }
}
