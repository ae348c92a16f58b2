/*
 * Gives the usage-reports screen its root layout, its toolbar and two switches as fields, found by
 * id once so callers need not look them up again.
 */
package Ob

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import com.evrerex.oneleicaapp.R

/** View binding of fragment_usage_reports. */
class FragmentUsageReportsBinding(
    val root: LinearLayout,
    val toolbar: Toolbar,
    val primaryAction: SwitchCompat,
    val secondaryAction: SwitchCompat,
)
{
    companion object
    {
        // The root must be a LinearLayout and all three ids must exist below it, or this throws.
        fun bind(view: View) = FragmentUsageReportsBinding(
            view as LinearLayout,
            ViewCompat.requireViewById(view, R.id.toolbar),
            ViewCompat.requireViewById(view, R.id.primaryAction),
            ViewCompat.requireViewById(view, R.id.secondaryAction),
        )
    }
}
