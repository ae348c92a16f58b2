/*
 * Inflates item_camera_connection for one list card and returns its root with the card view and
 * connecting indicator found inside, so the list reaches both without its own lookups.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.connection.recentconnections.CameraConnectionCardView

/** View binding of item_camera_connection: one card of the recent connections list. */
class CardLayoutBinding(
    @JvmField val root: ConstraintLayout,
    val cardView: CameraConnectionCardView,
    val connectingIndicator: View,
) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CardLayoutBinding {
            // The cast throws ClassCastException unless the layout's top view is a
            // ConstraintLayout, and requireViewById throws if either id is missing.
            val root = inflater.inflate(R.layout.item_camera_connection, parent, false) as ConstraintLayout
            if (attachToParent) parent?.addView(root)
            return CardLayoutBinding(root, root.requireViewById<CameraConnectionCardView>(R.id.cardView), root.requireViewById<View>(R.id.connectingIndicator))
        }
    }
}
