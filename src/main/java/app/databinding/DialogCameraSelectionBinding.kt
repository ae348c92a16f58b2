/*
 * Inflates dialog_camera_selection and bundles its root with the sheet title and the camera list.
 * Both inflate overloads end in bind, which can also wrap a view inflated elsewhere.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.evrerex.oneleicaapp.R

/** View binding of dialog_camera_selection: the nearby cameras sheet. */
class DialogCameraSelectionBinding(
    @JvmField val root: View,
    @JvmField val title: TextView,
    @JvmField val cameraList: ListView,
) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        /**
         * Without a parent, the view is neither attached nor given layout params from a container.
         */
        fun inflate(inflater: LayoutInflater): DialogCameraSelectionBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogCameraSelectionBinding {
            val root = inflater.inflate(R.layout.dialog_camera_selection, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * requireViewById throws if either id is absent, so a layout missing one fails here rather
         * than at first use.
         */
        fun bind(root: View): DialogCameraSelectionBinding = DialogCameraSelectionBinding(
            root,
            root.requireViewById(R.id.camera_selection_sheet_title),
            root.requireViewById(R.id.camera_list),
        )
    }
}
