package app.camera.connection2

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.databinding.RecentConnectionsBinding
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
        var missingId = 2131361988
        // Lookups run in a fixed order, so the first absent view decides the reported ID even when
        // several are missing.
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(p0, 2131361988)
        if (recyclerView != null) {
            missingId = 2131362016
            val collapsingToolbar = ViewBindings.findChildViewById<CollapsingToolbarLayout>(p0, 2131362016)
            if (collapsingToolbar != null) {
                missingId = 2131362286
                val image1 = ViewBindings.findChildViewById<ImageView>(p0, 2131362286)
                if (image1 != null) {
                    missingId = 2131362287
                    val text1 = ViewBindings.findChildViewById<TextView>(p0, 2131362287)
                    if (text1 != null) {
                        missingId = 2131362289
                        val constraintLayout = ViewBindings.findChildViewById<ConstraintLayout>(p0, 2131362289)
                        if (constraintLayout != null) {
                            missingId = 2131362290
                            val text2 = ViewBindings.findChildViewById<TextView>(p0, 2131362290)
                            if (text2 != null) {
                                missingId = 2131362348
                                val image2 = ViewBindings.findChildViewById<ImageView>(p0, 2131362348)
                                if (image2 != null) {
                                    missingId = 2131362350
                                    val button1 = ViewBindings.findChildViewById<ImageButton>(p0, 2131362350)
                                    if (button1 != null) {
                                        missingId = 2131362352
                                        val image3 = ViewBindings.findChildViewById<ImageView>(p0, 2131362352)
                                        if (image3 != null) {
                                            missingId = 2131362405
                                            val text3 = ViewBindings.findChildViewById<TextView>(p0, 2131362405)
                                            if (text3 != null) {
                                                missingId = 2131362419
                                                val appBarLayout =
                                                    ViewBindings.findChildViewById<AppBarLayout>(p0, 2131362419)
                                                if (appBarLayout != null) {
                                                    missingId = 2131362708
                                                    val button2 =
                                                        ViewBindings.findChildViewById<ImageButton>(p0, 2131362708)
                                                    if (button2 != null) {
                                                        missingId = 2131362826
                                                        val toolbar =
                                                            ViewBindings.findChildViewById<Toolbar>(p0, 2131362826)
                                                        if (toolbar != null) {
                                                            missingId = 2131362827
                                                            val linearLayout =
                                                                ViewBindings.findChildViewById<LinearLayout>(
                                                                    p0,
                                                                    2131362827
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
