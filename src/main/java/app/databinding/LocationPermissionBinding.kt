/*
 * Inflates location_permission and bundles its root with the request button and the title and
 * description texts. Both inflate overloads end in bind, which can also wrap a view inflated
 * elsewhere.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.evrerex.oneleicaapp.R

/** View binding of location_permission: the wizard's location step. */
class LocationPermissionBinding(
    @JvmField val root: View,
    @JvmField val requestButton: Button,
    @JvmField val titleText: TextView,
    @JvmField val descriptionText: TextView,
) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater): LocationPermissionBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LocationPermissionBinding {
            // The view is inflated unattached, so parent gives only layout params. The root is
            // added afterwards only if attachToParent is true and parent is not null.
            val root = inflater.inflate(R.layout.location_permission, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Each of the three ids must exist in the layout, or requireViewById throws.
         */
        fun bind(root: View): LocationPermissionBinding = LocationPermissionBinding(
            root,
            root.requireViewById(R.id.location_permission_button),
            root.requireViewById(R.id.location_permission_title),
            root.requireViewById(R.id.location_permission_desc),
        )
    }
}
