package com.evrerex.oneleicaapp.resources.widget

import app.gallery.BooleanResultCallback
import app.gallery.GalleryAction
import app.gallery.Theme

import databinding.GalleryBottomActionsBinding

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Hosts the primary action view and the secondary actions view from one inflated layout.
 */
class GalleryBottomActionsWidget(context: Context, attr: AttributeSet) :
  FrameLayout(context, attr) {

  private val actionViews: GalleryBottomActionsBinding

  /**
   * Each required child is looked up in turn; missingId holds the pending ID, so the exception
   * names the first view that is absent.
   */
  init {
    val view = LayoutInflater.from(context).inflate(2131558447, this, false)
    addView(view)
    var missingId = 2131362259
    var views: GalleryBottomActionsBinding? = null
    val primaryView = view.findViewById<View>(2131362259) as GalleryBottomPrimaryActionView?
    if (primaryView != null) {
      missingId = 2131362260
      val secondaryView =
        view.findViewById<View>(2131362260) as GalleryBottomSheetSecondaryActionsView?
      if (secondaryView != null) {
        view as ConstraintLayout
        views = GalleryBottomActionsBinding(primaryView, secondaryView)
      }
    }
    actionViews = views
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
  }

  /**
   * Theme is applied even to views hidden below, so they already match when a later call shows
   * them.
   */
  fun updateActions(theme: Theme, actions: List<GalleryAction>) {
    setBackgroundColor(
      context.getColor(
        if (theme == Theme.LIGHT) 2131100526
        else 2131099684
      )
    )
    actionViews.primaryActionView.apply { applyTheme(theme) }
    actionViews.secondaryActionsView.apply {
      listOf(binding.checkboxView, binding.secondaryActionOne, binding.secondaryActionTwo).forEach {
        it.background = context.getDrawable(
          if (theme == Theme.LIGHT) 2131230794
          else 2131230795
        )
      }
    }
    val pa = actionViews.primaryActionView
    val primaryAction = actions.firstOrNull { it.primary }
    // The primary view is hidden unless some action has primary set; only the first such action is
    // shown.
    if (actions.isEmpty() || primaryAction == null) {
      pa.visibility = View.GONE
    } else {
      pa.visibility = View.VISIBLE
      pa.setPrimaryAction(primaryAction)
    }
    val sa = actionViews.secondaryActionsView
    // On every path the widget itself ends VISIBLE, even when both child views are GONE.
    if (actions.isEmpty()) {
      sa.visibility = View.GONE
      visibility = View.VISIBLE
      return
    }
    val secondaryActions = actions.filterNot { it.primary }
    if (secondaryActions.isEmpty()) {
      sa.visibility = View.GONE
      visibility = View.VISIBLE
      return
    }
    sa.visibility = View.VISIBLE
    // bindSecondaryActions throws for more than three non-primary actions.
    sa.bindSecondaryActions(secondaryActions)
    visibility = View.VISIBLE
  }

  /**
   * A null listener clears click handling on both child views.
   */
  fun setClickListener(listener: BooleanResultCallback?) {
    actionViews.primaryActionView.apply { setupOnClickListener(listener) }
    actionViews.secondaryActionsView.apply { setupOnClickListener(listener) }
  }
}
