/*
 * Pairs the licenses screen's root layout with its toolbar and its list; bind looks both up by id
 * under a root that must be a LinearLayout.
 */
package Ob

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.evrerex.oneleicaapp.R

/** View binding of fragment_licenses. */
class FragmentLicensesBinding(val root: LinearLayout, val toolbar: Toolbar, val recyclerView: RecyclerView)
{
    companion object
    {
        // Throws if either id is missing.
        fun bind(view: View) = FragmentLicensesBinding(
            view as LinearLayout,
            ViewCompat.requireViewById(view, R.id.toolbar),
            ViewCompat.requireViewById(view, R.id.recyclerView),
        )
    }
}
