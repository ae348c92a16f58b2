/*
 * Wraps an already inflated selection_mode_info view and finds its count text, action text and
 * action button; nothing here inflates the layout.
 */
package app.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.evrerex.oneleicaapp.R

/** View binding of selection_mode_info: the selection count, its summary and its action. */
class SelectionModeInfoBinding(
    val root: View,
    val selectionCount: TextView,
    val selectionAction: TextView,
    val selectionActionButton: Button,
) {
    companion object {
        /**
         * findViewById gives null for a missing id, which !! turns into a NullPointerException at
         * bind time.
         */
        fun bind(view: View) = SelectionModeInfoBinding(
            view,
            view.findViewById<TextView>(R.id.selectionCount)!!,
            view.findViewById<TextView>(R.id.selectionAction)!!,
            view.findViewById<Button>(R.id.selectionActionButton)!!,
        )
    }
}
