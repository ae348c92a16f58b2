/*
 * Inflates or binds extended_menu_item, a card holding a count, a text and a chevron.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import com.evrerex.oneleicaapp.R

/** View binding of extended_menu_item. */
class ExtendedMenuItemBinding(val card: CardView, val count: TextView, val text: TextView, val chevron: ImageView)
{
    companion object
    {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ExtendedMenuItemBinding {
            // Passing the parent with false applies its layout params while leaving attachment to
            // the line below.
            val view = inflater.inflate(R.layout.extended_menu_item, parent, false)
            // With a null parent, attachToParent true leaves the view unattached without an error.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        // The root must be a CardView, and a missing child id throws IllegalArgumentException.
        fun bind(view: View) = ExtendedMenuItemBinding(
            view as CardView,
            ViewCompat.requireViewById(view, R.id.count),
            ViewCompat.requireViewById(view, R.id.text),
            ViewCompat.requireViewById(view, R.id.chevron),
        )
    }
}
