/*
 * Inflates camera_connection and binds its name, animations, texts, tap area and two buttons by
 * id; both inflate overloads end in bind, which also accepts a root that is already inflated.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.connection.CameraModelAnimationView

/** View binding of camera_connection: the wizard's instructions step. */
class CameraConnectionBinding(
    @JvmField val root: View,
    @JvmField val cameraName: TextView,
    @JvmField val animationView: CameraModelAnimationView,
    @JvmField val overlayAnimation: LottieAnimationView,
    @JvmField val detailText: TextView,
    @JvmField val description: TextView,
    @JvmField val clickArea: View,
    @JvmField val continueButton: Button,
    @JvmField val secondaryButton: Button,
) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        /**
         * Inflates with no parent and does not attach, so the caller must add the returned root
         * itself.
         */
        fun inflate(inflater: LayoutInflater): CameraConnectionBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CameraConnectionBinding {
            // The parent is passed even when not attaching so that the root gets LayoutParams from
            // it; attaching is done separately on the next line.
            val root = inflater.inflate(R.layout.camera_connection, parent, false)
            // With a null parent nothing is attached, even when attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Every view is looked up with requireViewById, so any missing id throws
         * IllegalArgumentException before a binding exists.
         */
        fun bind(root: View): CameraConnectionBinding = CameraConnectionBinding(
            root,
            root.requireViewById(R.id.camera_name),
            root.requireViewById(R.id.animation_view),
            root.requireViewById(R.id.overlay_animation),
            root.requireViewById(R.id.detail_text),
            root.requireViewById(R.id.description),
            root.requireViewById(R.id.click_area),
            root.requireViewById(R.id.continue_button),
            root.requireViewById(R.id.secondary_button),
        )
    }
}
