/*
 * Binds the camera gallery fragment's layout: a CoordinatorLayout root with a collapsing app bar,
 * the photo list, two empty-state texts, the bottom action widget and a nested selection-mode
 * binding. It implements ViewBinding so generic binding helpers can accept it. header and
 * fadingView are plain Java fields that alias the collapsing toolbar and the action button, so
 * they refer to the same views under second names.
 */
package com.evrerex.oneleicaapp.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.databinding.SelectionModeInfoBinding
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.resources.widget.GalleryBottomActionsWidget
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

/** View binding of fragment_camera_gallery. */
class FragmentCameraGalleryBinding(
    private val root: CoordinatorLayout,
    val appBar: AppBarLayout,
    val collapsingToolbar: CollapsingToolbarLayout,
    val toolbar: Toolbar,
    val actionButton: Button,
    val recyclerView: RecyclerView,
    val emptyView: TextView,
    val emptyViewFiltersApplied: TextView,
    val galleryBottomActions: GalleryBottomActionsWidget,
    val selectionModeInfo: SelectionModeInfoBinding,
) : ViewBinding {
    /**
     * Narrows ViewBinding.getRoot to CoordinatorLayout; root itself is private, so callers reach
     * it only through this method.
     */
    override fun getRoot(): CoordinatorLayout = root

    /** The app bar's collapsing part, as the app bar's offset listener reads it. */
    @JvmField
    val header: CollapsingToolbarLayout = collapsingToolbar

    /** The view that fades out as the app bar collapses: the action button. */
    @JvmField
    val fadingView: Button = actionButton

    companion object {
        /**
         * Each requireViewById throws IllegalArgumentException when its id is not under view. The
         * selection-mode view is found first and then passed to its own binding's bind, which
         * checks that view's children in turn.
         */
        fun bind(view: View) = FragmentCameraGalleryBinding(
            view as CoordinatorLayout,
            ViewCompat.requireViewById(view, R.id.app_bar),
            ViewCompat.requireViewById(view, R.id.collapsing_toolbar),
            ViewCompat.requireViewById(view, R.id.toolbar),
            ViewCompat.requireViewById(view, R.id.action_button),
            ViewCompat.requireViewById(view, R.id.recycler_view),
            ViewCompat.requireViewById(view, R.id.empty_view),
            ViewCompat.requireViewById(view, R.id.empty_view_filters_applied),
            ViewCompat.requireViewById(view, R.id.gallery_bottom_actions),
            SelectionModeInfoBinding.bind(ViewCompat.requireViewById(view, R.id.infoViewSelectionmode)),
        )
    }
}
