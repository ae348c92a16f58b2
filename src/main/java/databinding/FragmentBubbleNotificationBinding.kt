/*
 * Binds an inflated bubble notification view to its LinearLayout root, icon, title and
 * description.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.evrerex.oneleicaapp.R

/** View binding of fragment_bubble_notification. */
class FragmentBubbleNotificationBinding(
    val rootView: LinearLayout,
    val icon: ImageView,
    val title: TextView,
    val description: TextView,
) {
    companion object {
        /**
         * The caller inflates the view. A missing id throws IllegalArgumentException, and a root
         * that is not a LinearLayout throws ClassCastException.
         */
        fun bind(view: View) = FragmentBubbleNotificationBinding(
            view as LinearLayout,
            ViewCompat.requireViewById(view, R.id.icon),
            ViewCompat.requireViewById(view, R.id.title),
            ViewCompat.requireViewById(view, R.id.description),
        )
    }
}
