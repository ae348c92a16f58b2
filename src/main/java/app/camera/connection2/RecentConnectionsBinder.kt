/*
 * Turns an inflated recent connections view tree into a RecentConnectionsBinding by looking up
 * fourteen child views by id and passing them, with the root cast to
 * DragIgnoringCoordinatorLayout, to the binding's constructor. The binder is a function object
 * from View to binding, so one instance kept in the companion can be handed to a view binding
 * delegate. Lookups run in a fixed order and stop at the first null. A tracking variable holds the
 * id being looked for, so the thrown error names exactly the view that was not found.
 */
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
 * Acts as a plain function from the layout root to its binding. Each call repeats all lookups and
 * keeps no state between calls.
 */
class RecentConnectionsBinder : (View) -> RecentConnectionsBinding {
    /**
     * The five arguments are neither stored nor read, so every instance binds the same way
     * whatever is passed here.
     */
    constructor(
        arity: Int,
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int
    ) {
    }

    /** Binds the recent connections layout, failing with the id of the first missing view. **/
    override fun invoke(rootView: View): RecentConnectionsBinding {
        // missingId is reassigned just before each lookup, so when a lookup returns null and
        // control falls out of the nesting, it still holds that view's id. Example: if the logo is
        // absent, missingId is R.id.logo when the throw is reached.
        var missingId = R.id.recent_connections_list
        val recentConnectionsList = ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.recent_connections_list)
        // Each null check wraps the next lookup, so a later view is only looked up once every
        // earlier one was found.
        if (recentConnectionsList != null) {
            missingId = R.id.collapsing_toolbar
            val collapsingToolbar = ViewBindings.findChildViewById<CollapsingToolbarLayout>(rootView, R.id.collapsing_toolbar)
            if (collapsingToolbar != null) {
                missingId = R.id.header_icon
                val headerIcon = ViewBindings.findChildViewById<ImageView>(rootView, R.id.header_icon)
                if (headerIcon != null) {
                    missingId = R.id.header_title
                    val headerTitle = ViewBindings.findChildViewById<TextView>(rootView, R.id.header_title)
                    if (headerTitle != null) {
                        missingId = R.id.header_layout
                        val headerLayout = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.header_layout)
                        if (headerLayout != null) {
                            missingId = R.id.header_subtitle
                            val headerSubtitle = ViewBindings.findChildViewById<TextView>(rootView, R.id.header_subtitle)
                            if (headerSubtitle != null) {
                                missingId = R.id.logo
                                val logo = ViewBindings.findChildViewById<ImageView>(rootView, R.id.logo)
                                if (logo != null) {
                                    missingId = R.id.looks_button
                                    val looksButton = ViewBindings.findChildViewById<ImageButton>(rootView, R.id.looks_button)
                                    if (looksButton != null) {
                                        missingId = R.id.logo_background
                                        val logoBackground = ViewBindings.findChildViewById<ImageView>(rootView, R.id.logo_background)
                                        if (logoBackground != null) {
                                            missingId = R.id.no_connections_text
                                            val noConnectionsText = ViewBindings.findChildViewById<TextView>(rootView, R.id.no_connections_text)
                                            if (noConnectionsText != null) {
                                                missingId = R.id.app_bar
                                                val appBar =
                                                    ViewBindings.findChildViewById<AppBarLayout>(rootView, R.id.app_bar)
                                                if (appBar != null) {
                                                    missingId = R.id.settings_button
                                                    val settingsButton =
                                                        ViewBindings.findChildViewById<ImageButton>(rootView, R.id.settings_button)
                                                    if (settingsButton != null) {
                                                        missingId = R.id.toolbar
                                                        val toolbar =
                                                            ViewBindings.findChildViewById<Toolbar>(rootView, R.id.toolbar)
                                                        if (toolbar != null) {
                                                            missingId = R.id.toolbar_content
                                                            val toolbarContent =
                                                                ViewBindings.findChildViewById<LinearLayout>(
                                                                    rootView,
                                                                    R.id.toolbar_content
                                                                )
                                                            if (toolbarContent != null) {
                                                                // Reached only when all fourteen lookups succeeded.
                                                                // The root cast throws ClassCastException rather
                                                                // than the exception below if the layout root is a
                                                                // different view type. The arguments must stay in
                                                                // the binding constructor's parameter order.
                                                                return RecentConnectionsBinding(
                                                                    rootView as DragIgnoringCoordinatorLayout,
                                                                    recentConnectionsList, collapsingToolbar, headerIcon,
                                                                    headerTitle, headerLayout, headerSubtitle, logo,
                                                                    looksButton, logoBackground, noConnectionsText, appBar,
                                                                    settingsButton, toolbar, toolbarContent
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
        // Every path that does not return ends here. getResourceName gives the package-qualified
        // name of the missing id for the message.
        val resourceName = rootView.resources.getResourceName(missingId)
        // The message carries the resource name rather than the raw integer id.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    companion object {
        /**
         * Single instance used by the fragment's viewBinding delegate. Its constructor arguments
         * do not affect binding.
         */
        val bindingFactory = RecentConnectionsBinder(
            1, RecentConnectionsBinding::class.java, "bind",
            "bind(Landroid/view/View;)Lcom/evrerex/oneleicaapp/databinding/FragmentRecentConnectionsBinding;", 0
        )
    }
}
