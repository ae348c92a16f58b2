/*
 * Inflates camera_discovery and binds its titles, camera image, model name, progress and found
 * indicators and three buttons by id; the three inflate overloads differ only in parent and
 * attachment, and all of them end in bind.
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

/** View binding of camera_discovery: the wizard's Bluetooth discovery step. */
class CameraDiscoveryBinding(
    @JvmField val root: View,
    @JvmField val titleText: TextView,
    @JvmField val subtitleText: TextView,
    @JvmField val cameraImage: ImageView,
    @JvmField val modelNameText: TextView,
    @JvmField val progressIndicator: ProgressBar,
    @JvmField val foundIndicator: ImageView,
    @JvmField val continueButton: Button,
    @JvmField val secondaryButton: Button,
    @JvmField val qrPairingButton: Button,
) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        /**
         * Inflates detached with no parent, so the root has no LayoutParams until the caller adds
         * it.
         */
        fun inflate(inflater: LayoutInflater): CameraDiscoveryBinding = inflate(inflater, null, false)

        /** Inflates into [parent] and attaches the layout to it. */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): CameraDiscoveryBinding = inflate(inflater, parent, true)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CameraDiscoveryBinding {
            // Inflating with attach set to false and then calling addView lets the parent build
            // LayoutParams from the root's layout_ attributes, while the root, not the parent, is
            // what gets bound.
            val root = inflater.inflate(R.layout.camera_discovery, parent, false)
            // A null parent skips attachment silently, so attachToParent true with no parent
            // behaves like the detached overload.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The lookups follow the order of the constructor's parameters; an absent id throws
         * IllegalArgumentException.
         */
        fun bind(root: View): CameraDiscoveryBinding = CameraDiscoveryBinding(
            root,
            root.requireViewById(R.id.title_text),
            root.requireViewById(R.id.subtitle_text),
            root.requireViewById(R.id.camera_image),
            root.requireViewById(R.id.model_name_text),
            root.requireViewById(R.id.progress_indicator),
            root.requireViewById(R.id.found_indicator),
            root.requireViewById(R.id.continue_button),
            root.requireViewById(R.id.secondary_button),
            root.requireViewById(R.id.qr_pairing_button),
        )
    }
}
