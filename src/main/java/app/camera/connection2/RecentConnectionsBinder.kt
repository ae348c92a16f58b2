package app.camera.connection2

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.databinding.RecentConnectionsBinding
import com.evrerex.oneleicaapp.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evrerex.oneleicaapp.resources.widget.DragIgnoringCoordinatorLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Turns an inflated root view into RecentConnectionsBinding by finding each required child view in
 * turn.
 */
class RecentConnectionsBinder : (View) -> RecentConnectionsBinding {
    constructor(
        n_: Int,
        owner: Class<*>,
        name: String,
        kSignature: String,
        i: Int
    ) {
    }

    /** Binds the recent connections layout, failing with the id of the first missing view. **/
    override fun invoke(p0: View): RecentConnectionsBinding {
        // missingId is set before every lookup. After the first failed lookup it still holds the
        // ID that was not found, and the later lookups are skipped.
        var missingId = R.id.recent_connections_list
        // Lookups run in a fixed order, so the first absent view decides the reported ID even when
        // several are missing.
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(p0, R.id.recent_connections_list)
        if (recyclerView != null) {
            missingId = R.id.collapsing_toolbar
            val collapsingToolbar = ViewBindings.findChildViewById<CollapsingToolbarLayout>(p0, R.id.collapsing_toolbar)
            if (collapsingToolbar != null) {
                missingId = R.id.header_icon
                val image1 = ViewBindings.findChildViewById<ImageView>(p0, R.id.header_icon)
                if (image1 != null) {
                    missingId = R.id.header_title
                    val text1 = ViewBindings.findChildViewById<TextView>(p0, R.id.header_title)
                    if (text1 != null) {
                        missingId = R.id.header_layout
                        val constraintLayout = ViewBindings.findChildViewById<ConstraintLayout>(p0, R.id.header_layout)
                        if (constraintLayout != null) {
                            missingId = R.id.header_subtitle
                            val text2 = ViewBindings.findChildViewById<TextView>(p0, R.id.header_subtitle)
                            if (text2 != null) {
                                missingId = R.id.logo
                                val image2 = ViewBindings.findChildViewById<ImageView>(p0, R.id.logo)
                                if (image2 != null) {
                                    missingId = R.id.looks_button
                                    val button1 = ViewBindings.findChildViewById<ImageButton>(p0, R.id.looks_button)
                                    if (button1 != null) {
                                        missingId = R.id.logo_background
                                        val image3 = ViewBindings.findChildViewById<ImageView>(p0, R.id.logo_background)
                                        if (image3 != null) {
                                            missingId = R.id.no_connections_text
                                            val text3 = ViewBindings.findChildViewById<TextView>(p0, R.id.no_connections_text)
                                            if (text3 != null) {
                                                missingId = R.id.app_bar
                                                val appBarLayout =
                                                    ViewBindings.findChildViewById<AppBarLayout>(p0, R.id.app_bar)
                                                if (appBarLayout != null) {
                                                    missingId = R.id.settings_button
                                                    val button2 =
                                                        ViewBindings.findChildViewById<ImageButton>(p0, R.id.settings_button)
                                                    if (button2 != null) {
                                                        missingId = R.id.toolbar
                                                        val toolbar =
                                                            ViewBindings.findChildViewById<Toolbar>(p0, R.id.toolbar)
                                                        if (toolbar != null) {
                                                            missingId = R.id.toolbar_content
                                                            val linearLayout =
                                                                ViewBindings.findChildViewById<LinearLayout>(
                                                                    p0,
                                                                    R.id.toolbar_content
                                                                )
                                                            if (linearLayout != null) {
                                                                // The root is cast, not looked up. A root that is
                                                                // not a DragIgnoringCoordinatorLayout throws
                                                                // ClassCastException instead of the missing-view
                                                                // error.
                                                                return RecentConnectionsBinding(
                                                                    p0 as DragIgnoringCoordinatorLayout,
                                                                    recyclerView, collapsingToolbar, image1, text1,
                                                                    constraintLayout, text2, image2, button1, image3,
                                                                    text3, appBarLayout, button2, toolbar, linearLayout
                                                                )
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the saved ID into a
        // readable name for the message, and throws Resources.NotFoundException if the ID is
        // unknown.
        val resourceName = p0.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    companion object {
        /**
         * A single shared factory, passed to the fragment's view binding delegate, which calls it
         * with the root view.
         */
        val bindingFactory = RecentConnectionsBinder(
            1, RecentConnectionsBinding::class.java, "bind",
            "bind(Landroid/view/View;)Lcom/evrerex/oneleicaapp/databinding/FragmentRecentConnectionsBinding;", 0
        )
    }
}
