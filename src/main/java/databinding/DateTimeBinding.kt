/*
 * Inflates date_time and finds its toolbar, toggle row and switch, failing at once if any is
 * missing.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.evrerex.oneleicaapp.R

/** View binding of date_time: its root, toolbar, the toggle row and its switch. */
class DateTimeBinding(
    @JvmField val rootView: LinearLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val toggleRow: View,
    @JvmField val toggleSwitch: SwitchCompat,
)
{
    companion object
    {
        // JvmStatic lets Java call DateTimeBinding.inflate(inflater) directly.
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DateTimeBinding {
            val root = inflater.inflate(R.layout.date_time, null, false) as LinearLayout
            // Each !! throws NullPointerException when an id is not found, so a layout missing one
            // of these views fails during inflation.
            return DateTimeBinding(root, root.findViewById<Toolbar>(R.id.toolbar)!!, root.findViewById<View>(R.id.toggle_row)!!, root.findViewById<SwitchCompat>(R.id.toggle_switch)!!)
        }
    }
}
