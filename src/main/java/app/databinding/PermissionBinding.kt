/*
 * Inflates the permission layout and bundles its root with the request button and message text.
 * Both inflate overloads end in bind, which can also wrap a view inflated elsewhere.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.evrerex.oneleicaapp.R

/** View binding of permission: the QR step's camera permission request. */
class PermissionBinding(
    @JvmField val root: View,
    @JvmField val requestButton: Button,
    @JvmField val messageText: TextView,
) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater): PermissionBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PermissionBinding {
            // The view is inflated unattached, then added to parent only when attachToParent is
            // true. A null parent skips the add.
            val root = inflater.inflate(R.layout.permission, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Both ids must be present, or requireViewById throws.
         */
        fun bind(root: View): PermissionBinding = PermissionBinding(
            root,
            root.requireViewById(R.id.permission_request_button),
            root.requireViewById(R.id.permission_message),
        )
    }
}
