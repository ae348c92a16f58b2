/*
 * Holds the leica_looks_settings layout's root FrameLayout, built by inflating the layout
 * unattached.
 */
package databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.evrerex.oneleicaapp.R

/** View binding of leica_looks_settings: its root. */
class LeicaLooksSettingsBinding(@JvmField val rootView: FrameLayout)
{
    companion object
    {
        // A root that is not a FrameLayout fails the cast with ClassCastException.
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            LeicaLooksSettingsBinding(inflater.inflate(R.layout.leica_looks_settings, null, false) as FrameLayout)
    }
}
