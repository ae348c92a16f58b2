/*
 * Turns the inflated root of the camera gallery fragment layout into a
 * FragmentCameraGalleryBinding by looking up every required child view by id. Each lookup is
 * nested inside the success of the previous one, so the first missing view stops the chain. A
 * missing view ends in a NullPointerException naming that view's resource; the binding is built
 * only when all lookups succeed. GalleryActionLambda later reads mediaItemsAppBar and
 * galleryRecyclerView from this binding to size the grid.
 */
package app.gallery5

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evrerex.oneleicaapp.databinding.FragmentCameraGalleryBinding
import com.evrerex.oneleicaapp.databinding.OverlayFrameBinding
import com.evrerex.oneleicaapp.resources.widget.DragIgnoringCoordinatorLayout

/**
 * Declared as an object implementing (View) -> binding, so the same stateless instance can be
 * passed wherever a view-to-binding function is expected.
 */
object GalleryBinder : (View) -> FragmentCameraGalleryBinding {
    override fun invoke(view: View): FragmentCameraGalleryBinding {
        // subId is reassigned just before each lookup, so when a lookup fails it still holds the
        // id of the view that was not found, which the exception message then uses.
        var subId = 2131362016
        // findChildViewById returns null rather than throwing, and it searches the root's
        // descendants, not the root view itself.
        val appBar = ViewBindings.findChildViewById<CollapsingToolbarLayout>(view, subId)
        if (appBar != null) {
            subId = 2131362106
            val backgroundImageHolder = ViewBindings.findChildViewById<ImageView>(view, subId)
            if (backgroundImageHolder != null) {
                subId = 2131362107
                val dcabInnerButton = ViewBindings.findChildViewById<Button>(view, subId)
                if (dcabInnerButton != null) {
                    subId = 2131362108
                    val dcabTitle = ViewBindings.findChildViewById<TextView>(view, subId)
                    if (dcabTitle != null) {
                        subId = 2131362109
                        val developmentText = ViewBindings.findChildViewById<ImageView>(view, subId)
                        if (developmentText != null) {
                            subId = 2131362110
                            val emptyState = ViewBindings.findChildViewById<TextView>(view, subId)
                            if (emptyState != null) {
                                subId = 2131362112
                                val errorStateContainer = ViewBindings.findChildViewById<ConstraintLayout>(view, subId)
                                if (errorStateContainer != null) {
                                    subId = 2131362113
                                    val errorStateIndicator = ViewBindings.findChildViewById<LinearLayout>(view, subId)
                                    if (errorStateIndicator != null) {
                                        subId = 2131362256
                                        // The recycler view found here is the grid whose
                                        // GridLayoutManager span count sets the column count in
                                        // GalleryActionLambda.
                                        val galleryRecyclerView = ViewBindings.findChildViewById<RecyclerView>(view, subId)
                                        if (galleryRecyclerView != null) {
                                            subId = 2131362265
                                            val galleryVideoHint = ViewBindings.findChildViewById<LinearLayout>(view, subId)
                                            if (galleryVideoHint != null) {
                                                subId = 2131362289
                                                val hintsDialogCompose = ViewBindings.findChildViewById<ComposeView>(view, subId)
                                                if (hintsDialogCompose != null) {
                                                    subId = 2131362393
                                                    val liveViewDialogFrame = ViewBindings.findChildViewById<FrameLayout>(view, subId)
                                                    if (liveViewDialogFrame != null) {
                                                        subId = 2131362419
                                                        // This app bar's height is subtracted from the root
                                                        // height when GalleryActionLambda works out how many
                                                        // rows fit.
                                                        val mediaItemsAppBar = ViewBindings.findChildViewById<AppBarLayout>(view, subId)
                                                        if (mediaItemsAppBar != null) {
                                                            subId = 2131362532
                                                            // The overlay is looked up as a plain View and then
                                                            // given its own binding through
                                                            // OverlayFrameBinding.bind; errors inside that
                                                            // binding come from bind itself, not from the throw
                                                            // at the end.
                                                            val ovFrameBinding = ViewBindings.findChildViewById<View>(view, subId)
                                                            if (ovFrameBinding != null) {
                                                                val ovFrame = OverlayFrameBinding.bind(ovFrameBinding)
                                                                subId = 2131362642
                                                                val pendingOverwriteConfirmationCompose = ViewBindings.findChildViewById<ComposeView>(view, subId)
                                                                if (pendingOverwriteConfirmationCompose != null) {
                                                                    subId = 2131362826
                                                                    val toolbar = ViewBindings.findChildViewById<Toolbar>(view, subId)
                                                                    if (toolbar != null) {
                                                                        subId = 2131362827
                                                                        val tvAssistantWarningMsg = ViewBindings.findChildViewById<LinearLayout>(view, subId)
                                                                        if (tvAssistantWarningMsg != null) {
                                                                            // The root is cast to DragIgnoringCoordinatorLayout,
                                                                            // so a root of another type fails with
                                                                            // ClassCastException instead of the missing-view
                                                                            // message.
                                                                            return FragmentCameraGalleryBinding(view as DragIgnoringCoordinatorLayout, appBar, dcabInnerButton, errorStateContainer, errorStateIndicator, galleryRecyclerView, galleryVideoHint, hintsDialogCompose, liveViewDialogFrame, mediaItemsAppBar, ovFrame, pendingOverwriteConfirmationCompose, toolbar, tvAssistantWarningMsg)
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
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the numeric id in
        // subId into its resource name for the message.
        throw NullPointerException("Missing required view with ID: ${view.getResources().getResourceName(subId)}")
    }
}
