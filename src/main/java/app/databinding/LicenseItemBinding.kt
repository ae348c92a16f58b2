/*
 * Inflates license_item or wraps a given view, returning the LinearLayout root with the name,
 * details and license texts found by id.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.evrerex.oneleicaapp.R

/** View binding of license_item. */
class LicenseItemBinding(val root: LinearLayout, val nameView: TextView, val detailsView: TextView, val licenseView: TextView)
{
    companion object
    {
        // also adds the view to parent only when attachToParent is true and parent is not null.
        // bind then casts the root, which throws unless it is a LinearLayout.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflate(R.layout.license_item, parent, false).also { if (attachToParent) parent?.addView(it) })

        fun bind(view: View) = LicenseItemBinding(
            view as LinearLayout,
            ViewCompat.requireViewById(view, R.id.nameView),
            ViewCompat.requireViewById(view, R.id.detailsView),
            ViewCompat.requireViewById(view, R.id.licenseView),
        )
    }
}
