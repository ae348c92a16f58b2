/*
 * Inflates notification_permission and bundles its root with the preview image and continue
 * button. Both inflate overloads end in bind, which can also wrap a view inflated elsewhere.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.evrerex.oneleicaapp.R

/** View binding of notification_permission: the wizard's notification step. */
class NotificationPermissionBinding(
    @JvmField val root: View,
    @JvmField val preview: ImageView,
    @JvmField val continueButton: Button,
) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        /**
         * Without a parent, the view is left unattached and gets no container layout params.
         */
        fun inflate(inflater: LayoutInflater): NotificationPermissionBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): NotificationPermissionBinding {
            val root = inflater.inflate(R.layout.notification_permission, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * If either id is missing, requireViewById throws here rather than at first use.
         */
        fun bind(root: View): NotificationPermissionBinding = NotificationPermissionBinding(
            root,
            root.requireViewById(R.id.notification_preview),
            root.requireViewById(R.id.notification_continue),
        )
    }
}
