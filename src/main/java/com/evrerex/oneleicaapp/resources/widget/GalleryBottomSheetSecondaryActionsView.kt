/*
 * Shows up to three secondary gallery actions in fixed slots: one checkbox for a checkable action
 * and two image buttons for plain ones. The constructor resolves the three slots into a binding
 * and throws when any is missing. bindSecondaryActions resets and fills the slots from an action
 * list. setupOnClickListener wires one callback to all three slots along with their positions.
 */
package com.evrerex.oneleicaapp.resources.widget

import app.gallery.BooleanResultCallback
import app.gallery.GalleryAction
import app.gallery.GalleryActionClickListener

import com.evrerex.oneleicaapp.R
import databinding.CardLayoutBinding

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton

import androidx.constraintlayout.widget.ConstraintLayout

class GalleryBottomSheetSecondaryActionsView(context: Context, attr: AttributeSet) :
  FrameLayout(context, attr) {

  val binding: CardLayoutBinding

  companion object {
    const val defaultState = 0
  }

  init {
    val view = LayoutInflater.from(context).inflate(R.layout.view_gallery_bottom_secondary_actions, this, false)
    addView(view)
    var missingId = R.id.gallery_secondary_action_checkbox
    var views: CardLayoutBinding? = null
    val checkbox = view.findViewById<View>(R.id.gallery_secondary_action_checkbox) as CheckBox?
    if (checkbox != null) {
      missingId = R.id.gallery_secondary_action_one
      val firstButton = view.findViewById<View>(R.id.gallery_secondary_action_one) as ImageButton?
      if (firstButton != null) {
        missingId = R.id.gallery_secondary_action_two
        val secondButton = view.findViewById<View>(R.id.gallery_secondary_action_two) as ImageButton?
        if (secondButton != null) {
          view as ConstraintLayout
          views = CardLayoutBinding(checkbox, firstButton, secondButton)
        }
      }
    }
    binding = views
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
  }

  fun bindSecondaryActions(actions: List<GalleryAction>) {
    // More than three actions throws IllegalStateException rather than dropping the extras.
    if (actions.size > 3) {
      error("Can only show 3 secondary actions in gallery bottom sheet action view")
    }
    // Every slot is hidden first, so a slot filled by an earlier call stays hidden when the new
    // list has no action for it.
    listOf(binding.checkboxView, binding.secondaryActionOne, binding.secondaryActionTwo)
      .forEach { it.visibility = View.GONE }
    visibility = if (actions.any { it.visible }) View.VISIBLE else View.GONE
    // Only the first action with non-null checked takes the checkbox; later checkable actions are
    // shown neither here nor in the buttons. For [A checked=true, B null, C null], the box shows A
    // checked, and B and C fill the two buttons.
    actions.firstOrNull { it.checked != null }
      ?.let { action ->
        val cb = binding.checkboxView
        cb.isChecked = action.checked == true
        cb.foreground = cb.context.getDrawable(action.iconRes)
        cb.visibility = if (action.visible) View.VISIBLE else View.GONE
        cb.isEnabled = action.enabled
        cb.tag = action.type
      }

    val remainingActions = actions
      .filter { it.checked == null }
    val buttons = listOf(binding.secondaryActionOne, binding.secondaryActionTwo)
    // Only two button slots exist, so at most two actions with checked == null are bound; any
    // later ones are ignored.
    for (i in remainingActions.take(buttons.size).indices) {
      val button = buttons[i]
      val action = remainingActions[i]
      button.visibility = if (action.visible) View.VISIBLE else View.GONE
      button.isEnabled = action.enabled
      button.tag = action.type
      button.setImageDrawable(context.getDrawable(action.iconRes))
    }
  }

  fun setupOnClickListener(listener: BooleanResultCallback?) {
    with(binding) {
      if (listener != null) {
        // Each GalleryActionClickListener gets the shared callback plus the slot's position: 0 for
        // the checkbox, 1 and 2 for the buttons. The position does not depend on which action was
        // bound there.
        checkboxView.setOnClickListener(GalleryActionClickListener(listener, 0))
        secondaryActionOne.setOnClickListener(GalleryActionClickListener(listener, 1))
        secondaryActionTwo.setOnClickListener(GalleryActionClickListener(listener, 2))
      } else {
        checkboxView.setOnClickListener(null)
        secondaryActionOne.setOnClickListener(null)
        secondaryActionTwo.setOnClickListener(null)
      }
    }
  }
}
