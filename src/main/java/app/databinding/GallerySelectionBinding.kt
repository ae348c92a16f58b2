/*
 * Inflates gallery_selection with no parent, or wraps a view given to bind, and returns the
 * LinearLayout root with its five child views found by id.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.evrerex.oneleicaapp.R

/** View binding of gallery_selection, the download's file-type picker. */
class GallerySelectionBinding(
    val root: LinearLayout,
    val loading: ProgressBar,
    val fileTypes: RadioGroup,
    val includeVideo: CheckBox,
    val size: TextView,
    val confirmButton: Button,
)
{
    companion object
    {
        // The inflated view is never attached to a parent; attaching it is up to the caller.
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.gallery_selection, null, false))

        // The cast throws unless the view's top is a LinearLayout, and each requireViewById throws
        // IllegalArgumentException for a missing id.
        fun bind(view: View) = GallerySelectionBinding(
            view as LinearLayout,
            ViewCompat.requireViewById(view, R.id.loading),
            ViewCompat.requireViewById(view, R.id.fileTypes),
            ViewCompat.requireViewById(view, R.id.includeVideo),
            ViewCompat.requireViewById(view, R.id.size),
            ViewCompat.requireViewById(view, R.id.confirmButton),
        )
    }
}
