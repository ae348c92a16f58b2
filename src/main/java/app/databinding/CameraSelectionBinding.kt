/*
 * Inflates the camera_selection layout and bundles its root with the camera image, camera name and
 * continue button found inside it. Both inflate overloads end in bind, which can also wrap a view
 * inflated elsewhere.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.evrerex.oneleicaapp.R

/** View binding of camera_selection: the wizard's location permission request. */
class CameraSelectionBinding(
    @JvmField val root: View,
    @JvmField val cameraImage: ImageView,
    @JvmField val cameraName: TextView,
    @JvmField val continueButton: Button,
) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater): CameraSelectionBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CameraSelectionBinding {
            // The view is always inflated unattached, so parent only supplies layout params. It
            // joins parent only when attachToParent is true, and a null parent skips that step.
            val root = inflater.inflate(R.layout.camera_selection, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): CameraSelectionBinding = CameraSelectionBinding(
            root,
            root.requireViewById(R.id.camera_image),
            root.requireViewById(R.id.camera_name),
            root.requireViewById(R.id.continue_button),
        )
    }
}
