package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.evrerex.oneleicaapp.R

/**
 * View binding of tab_layout_title: the add-camera wizard's last step, a check mark (indicator)
 * above the label with the added camera's name (titleText) and a line under it (subtitleText).
 */
class AnimatedBinding(
    @JvmField val root: View,
    @JvmField val indicator: ImageView,
    @JvmField val label: LinearLayout,
    @JvmField val titleText: TextView,
    @JvmField val subtitleText: TextView,
) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AnimatedBinding {
            val root = inflater.inflate(R.layout.tab_layout_title, parent, false)
            if (attachToParent) parent?.addView(root)
            return AnimatedBinding(
                root,
                root.requireViewById(R.id.firstIcon),
                root.requireViewById(R.id.secondTabContainer),
                root.requireViewById(R.id.firstTabText),
                root.requireViewById(R.id.secondText),
            )
        }
    }
}
