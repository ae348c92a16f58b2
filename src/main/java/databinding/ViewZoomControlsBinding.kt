/*
 * Binds view_zoom_controls: inflate inflates the layout, optionally attaches it, and bind fetches
 * image, title, subtitle and items under a LinearLayout root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.evrerex.oneleicaapp.R

/** View binding of view_zoom_controls. */
class ViewZoomControlsBinding(
    val root: LinearLayout,
    val image: ImageView,
    val title: TextView,
    val subtitle: TextView,
    val items: LinearLayout,
)
{
    companion object
    {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewZoomControlsBinding {
            val view = inflater.inflate(R.layout.view_zoom_controls, parent, false)
            // A null parent skips addView even when attachToParent is true.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        // requireViewById throws IllegalArgumentException for an absent id, and a root that is not
        // a LinearLayout fails the cast.
        fun bind(view: View) = ViewZoomControlsBinding(
            view as LinearLayout,
            ViewCompat.requireViewById(view, R.id.image),
            ViewCompat.requireViewById(view, R.id.title),
            ViewCompat.requireViewById(view, R.id.subtitle),
            ViewCompat.requireViewById(view, R.id.items),
        )
    }
}
