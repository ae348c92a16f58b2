/*
 * Inflates camera_progress and binds its title, camera image and name, progress indicator, status
 * text and primary button by id, through the same inflate and bind chain as the other wizard
 * bindings.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.evrerex.oneleicaapp.R

/** View binding of camera_progress: the wizard's connect step. */
class CameraProgressBinding(
    @JvmField val root: View,
    @JvmField val title: TextView,
    @JvmField val cameraImage: ImageView,
    @JvmField val cameraName: TextView,
    @JvmField val progressIndicator: ProgressBar,
    @JvmField val status: TextView,
    @JvmField val primaryButton: Button,
) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        /**
         * Returns a detached root; the caller adds it to a parent.
         */
        fun inflate(inflater: LayoutInflater): CameraProgressBinding = inflate(inflater, null, false)

        /** Inflates into [parent] and attaches the layout to it. */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): CameraProgressBinding = inflate(inflater, parent, true)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CameraProgressBinding {
            // Passing the parent with attachToParent false gives the root LayoutParams without
            // attaching it, so inflate returns the root rather than the parent.
            val root = inflater.inflate(R.layout.camera_progress, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Any id missing from the layout makes requireViewById throw IllegalArgumentException, so
         * a binding is only built when all six views are present.
         */
        fun bind(root: View): CameraProgressBinding = CameraProgressBinding(
            root,
            root.requireViewById(R.id.title),
            root.requireViewById(R.id.camera_image),
            root.requireViewById(R.id.camera_name),
            root.requireViewById(R.id.progress_indicator),
            root.requireViewById(R.id.status),
            root.requireViewById(R.id.primary_button),
        )
    }
}
