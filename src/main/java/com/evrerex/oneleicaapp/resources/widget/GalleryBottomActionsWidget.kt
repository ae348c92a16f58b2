/*
 * Hosts a bar with a primary action view and a secondary actions view, both found in an inflated
 * layout and kept in a binding. updateActions themes both parts and then splits the action list.
 * The first action flagged primary goes to the primary view and the non-primary ones go to the
 * secondary view. Each part is hidden when it has nothing to show. setClickListener hands one
 * callback to both parts.
 */
package com.evrerex.oneleicaapp.resources.widget

import app.gallery.BooleanResultCallback
import app.gallery.GalleryAction
import app.gallery.Theme

import com.evrerex.oneleicaapp.R
import databinding.GalleryBottomActionsBinding

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

class GalleryBottomActionsWidget(context: Context, attr: AttributeSet) :
  FrameLayout(context, attr) {

  private val actionViews: GalleryBottomActionsBinding

  init {
    val view = LayoutInflater.from(context).inflate(R.layout.view_gallery_bottom_actions, this, false)
    addView(view)
    // missingId holds the next view to look up, so the thrown message names the first required
    // child that was not found. A root that is not a ConstraintLayout fails the cast with
    // ClassCastException instead.
    var missingId = R.id.gallery_primary_action
    var views: GalleryBottomActionsBinding? = null
    val primaryView = view.findViewById<View>(R.id.gallery_primary_action) as GalleryBottomPrimaryActionView?
    if (primaryView != null) {
      missingId = R.id.gallery_secondary_actions
      val secondaryView =
        view.findViewById<View>(R.id.gallery_secondary_actions) as GalleryBottomSheetSecondaryActionsView?
      if (secondaryView != null) {
        view as ConstraintLayout
        views = GalleryBottomActionsBinding(primaryView, secondaryView)
      }
    }
    actionViews = views
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
  }

  fun updateActions(theme: Theme, actions: List<GalleryAction>) {
    setBackgroundColor(
      context.getColor(
        if (theme == Theme.LIGHT) R.color.gallery_actions_background_light
        else R.color.gallery_actions_background_dark
      )
    )
    actionViews.primaryActionView.apply { applyTheme(theme) }
    actionViews.secondaryActionsView.apply {
      listOf(binding.checkboxView, binding.secondaryActionOne, binding.secondaryActionTwo).forEach {
        it.background = context.getDrawable(
          if (theme == Theme.LIGHT) R.drawable.bg_gallery_action_light
          else R.drawable.bg_gallery_action_dark
        )
      }
    }
    val pa = actionViews.primaryActionView
    // Only the first action with primary set is used. For example, [A primary, B primary, C] shows
    // A here, and B is shown nowhere, since the secondary list below keeps only C.
    val primaryAction = actions.firstOrNull { it.primary }
    if (actions.isEmpty() || primaryAction == null) {
      pa.visibility = View.GONE
    } else {
      pa.visibility = View.VISIBLE
      pa.setPrimaryAction(primaryAction)
    }
    val sa = actionViews.secondaryActionsView
    if (actions.isEmpty()) {
      sa.visibility = View.GONE
      visibility = View.VISIBLE
      return
    }
    // The secondary view throws for more than three entries, so callers must pass at most three
    // non-primary actions. The bar itself is made visible on every path through this method.
    val secondaryActions = actions.filterNot { it.primary }
    if (secondaryActions.isEmpty()) {
      sa.visibility = View.GONE
      visibility = View.VISIBLE
      return
    }
    sa.visibility = View.VISIBLE
    sa.bindSecondaryActions(secondaryActions)
    visibility = View.VISIBLE
  }

  fun setClickListener(listener: BooleanResultCallback?) {
    actionViews.primaryActionView.apply { setupOnClickListener(listener) }
    actionViews.secondaryActionsView.apply { setupOnClickListener(listener) }
  }
}
