/*
 * Holds the fragment_recent_connections root and fourteen of its views, all handed in already
 * found. Unlike the inflating bindings, it has no companion, so whoever builds it must pass each
 * view in constructor order.
 */
package app.databinding

import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.evrerex.oneleicaapp.resources.widget.DragIgnoringCoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

/** View binding of fragment_recent_connections, in the order RecentConnectionsBinder finds its views. */
class RecentConnectionsBinding(
    private val rootView: DragIgnoringCoordinatorLayout,
    val recyclerView: RecyclerView,
    val collapsingToolbar: CollapsingToolbarLayout,
    val collapsedIcon: ImageView,
    val collapsedTitle: TextView,
    val header: ConstraintLayout,
    val subtitle: TextView,
    val logo: ImageView,
    val looksButton: ImageButton,
    val fadingView: ImageView,
    val noConnectionsText: TextView,
    val appBarLayout: AppBarLayout,
    val settingsButton: ImageButton,
    val toolbar: Toolbar,
    val toolbarContent: LinearLayout,
) : ViewBinding {
    /**
     * The override narrows ViewBinding's View return type to the layout's own type, so callers get
     * the root without a cast. Because rootView is private, this is the only way to reach it.
     */
    override fun getRoot(): DragIgnoringCoordinatorLayout = rootView
}
