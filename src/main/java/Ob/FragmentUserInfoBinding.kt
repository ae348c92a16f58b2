/*
 * Exposes the user-info screen's root, toolbar, name and email text views and two action buttons
 * as fields; bind finds each one by id in constructor order.
 */
package Ob

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import com.evrerex.oneleicaapp.R

/** View binding of fragment_user_info. */
class FragmentUserInfoBinding(
    val root: LinearLayout,
    val toolbar: Toolbar,
    val userName: TextView,
    val userEmail: TextView,
    val primaryAction: Button,
    val secondaryAction: Button,
)
{
    companion object
    {
        // The cast and each requireViewById throw on a wrong root type or a missing id, so a
        // layout that drops one of these views fails here and not later.
        fun bind(view: View) = FragmentUserInfoBinding(
            view as LinearLayout,
            ViewCompat.requireViewById(view, R.id.toolbar),
            ViewCompat.requireViewById(view, R.id.userName),
            ViewCompat.requireViewById(view, R.id.userEmail),
            ViewCompat.requireViewById(view, R.id.primaryAction),
            ViewCompat.requireViewById(view, R.id.secondaryAction),
        )
    }
}
