/*
 * Inflates item_section and returns its root with the two icons, title, subtitle and container
 * found by id, in one step with no separate bind.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.evrerex.oneleicaapp.R

/** View binding of item_section: one page of sections. */
class SectionBinding(
    @JvmField val root: View,
    val leadingIcon: ImageView,
    val trailingIcon: ImageView,
    val title: TextView,
    val subtitle: TextView,
    val container: LinearLayout,
) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SectionBinding {
            // The view is inflated unattached, so parent only gives layout params. The root joins
            // parent only when attachToParent is true, and any missing id makes requireViewById
            // throw.
            val root = inflater.inflate(R.layout.item_section, parent, false)
            if (attachToParent) parent?.addView(root)
            return SectionBinding(root, root.requireViewById(R.id.leadingIcon), root.requireViewById(R.id.trailingIcon),
                root.requireViewById(R.id.title), root.requireViewById(R.id.subtitle), root.requireViewById(R.id.container))
        }
    }
}
