/*
 * Inflates geotagging_prompt and bundles its root with the logo, title, description and two
 * buttons. Both inflate overloads end in bind, which can also wrap a view inflated elsewhere.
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

/** View binding of geotagging_prompt: the wizard's geotagging offer. */
class GeotaggingPromptBinding(
    @JvmField val root: View,
    @JvmField val logoImage: ImageView,
    @JvmField val titleText: TextView,
    @JvmField val descriptionText: TextView,
    @JvmField val turnOnButton: Button,
    @JvmField val skipButton: Button,
) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater): GeotaggingPromptBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GeotaggingPromptBinding {
            // The view is inflated unattached, so parent gives only layout params. It is added to
            // parent when attachToParent is true, and nothing happens with a null parent.
            val root = inflater.inflate(R.layout.geotagging_prompt, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * If any of the five ids is missing, requireViewById throws here rather than at first use.
         */
        fun bind(root: View): GeotaggingPromptBinding = GeotaggingPromptBinding(
            root,
            root.requireViewById(R.id.geotagging_logo),
            root.requireViewById(R.id.geotagging_title),
            root.requireViewById(R.id.geotagging_desc),
            root.requireViewById(R.id.geotagging_turn_on),
            root.requireViewById(R.id.geotagging_skip),
        )
    }
}
