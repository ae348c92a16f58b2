/*
 * Passes a click on a gallery bottom action to the handler, using the view's tag as the key. Mode
 * 0 expects a CheckBox and also passes its checked state. Every other mode, 1 included, passes
 * null instead.
 */
package app.gallery

import android.view.View
import android.widget.CheckBox

class GalleryActionClickListener(val handler: BooleanResultCallback, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val tag = view.tag as GalleryBottomActionTag
                val checkbox = view as CheckBox
                // The handler gets the value the click has already toggled, for example true when
                // an unchecked box is tapped. After the handler returns, the code inverts whatever
                // state the box then has.
                handler.onResult(tag, checkbox.isChecked)
                // Undo the toggle made by the click itself
                val selected = checkbox.isChecked
                checkbox.isChecked = !selected
            }
            1 -> {
                val tag = view.tag as GalleryBottomActionTag
                handler.onResult(tag, null)
            }
            else -> {
                val tag = view.tag as GalleryBottomActionTag
                handler.onResult(tag, null)
            }
        }
    }
}
