/*
 * Shows one primary gallery action as a checkbox icon with a title, and reports clicks on the
 * whole view through a callback. The constructor inflates the layout and resolves its required
 * children into a binding, throwing when one is missing. applyTheme sets colors. setPrimaryAction
 * copies an action's title, icon, checked and enabled state into those children and stores the
 * action. The click handler later reads that stored action and the view's tag, so setPrimaryAction
 * must run before a click arrives or the tag cast fails.
 */
package com.evrerex.oneleicaapp.resources.widget

import app.gallery.BooleanResultCallback
import app.gallery.GalleryAction
import app.gallery.GalleryBottomActionTag
import app.gallery.Theme

import com.evrerex.oneleicaapp.R
import databinding.PrimaryActionViewBinding
import databinding.LottieViewBinding

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView

class GalleryBottomPrimaryActionView(context: Context, attr: AttributeSet) :
  FrameLayout(context, attr) {

  private val binding: PrimaryActionViewBinding
  private var primaryAction: GalleryAction? = null

  init {
    val view = LayoutInflater.from(context).inflate(R.layout.view_gallery_bottom_primary_action, this, false)
    addView(view)
    // Each nested lookup first records its id in missingId, so the exception names the first
    // required child not found. The animations container is checked for presence but is not kept
    // in the binding.
    var missingId = R.id.gallery_primary_action_barrier
    var views: PrimaryActionViewBinding? = null
    if (view.findViewById<View>(R.id.gallery_primary_action_barrier) as Barrier? != null) {
      missingId = R.id.gallery_primary_action_checkbox
      val checkbox = view.findViewById<View>(R.id.gallery_primary_action_checkbox) as CheckBox?
      if (checkbox != null) {
        missingId = R.id.gallery_primary_action_title
        val titleView = view.findViewById<View>(R.id.gallery_primary_action_title) as TextView?
        if (titleView != null) {
          missingId = R.id.gallery_primary_action_animation_one
          val firstLottie = view.findViewById<View>(R.id.gallery_primary_action_animation_one)
          if (firstLottie != null) {
            val firstAnimation = LottieViewBinding(firstLottie as LottieAnimationView)
            val secondLottie = view.findViewById<View>(R.id.gallery_primary_action_animation_two)
            if (secondLottie != null) {
              val secondAnimation = LottieViewBinding(secondLottie as LottieAnimationView)
              if (view.findViewById<View>(R.id.gallery_primary_action_animations) as FrameLayout? != null) {
                view as ConstraintLayout
                views = PrimaryActionViewBinding(checkbox, titleView, firstAnimation, secondAnimation)
              } else {
                missingId = R.id.gallery_primary_action_animations
              }
            } else {
              missingId = R.id.gallery_primary_action_animation_two
            }
          }
        }
      }
    }
    binding = views
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
  }

  private fun setTextColor(@ColorRes colorRes: Int) =
    binding.titleView.setTextColor(context.getColorStateList(colorRes))

  /**
   * Text color is set from a color state list, so the title can render differently when
   * setPrimaryAction disables it.
   */
  fun applyTheme(theme: Theme) {
    background = context.getDrawable(
      if (theme == Theme.LIGHT) R.drawable.bg_gallery_action_light
      else R.drawable.bg_gallery_action_dark
    )
    setTextColor(if (theme == Theme.LIGHT) R.color.gallery_action_text_light else R.color.gallery_action_text_dark)
  }

  fun setPrimaryAction(primaryAction: GalleryAction) {
    this.primaryAction = primaryAction
    with(binding.titleView) {
      setText(primaryAction.title)
      isEnabled = primaryAction.enabled
    }
    with (binding.checkboxView) {
      // A null checked marks the action as not checkable and leaves the box's current state
      // untouched.
      primaryAction.checked?.let { isChecked = it }
      foreground = context.getDrawable(primaryAction.iconRes)
      isEnabled = primaryAction.enabled
    }
    // The action type stored as the tag is what the click handler casts to GalleryBottomActionTag
    // and passes to the callback.
    tag = primaryAction.type
    visibility = if (primaryAction.visible) View.VISIBLE else View.GONE
    isEnabled = primaryAction.enabled
  }

  /**
   * A null listener removes click handling. The handler reads primaryAction at click time, so
   * calling setPrimaryAction after this still takes effect.
   */
  fun setupOnClickListener(listener: BooleanResultCallback?) {
    listener?.let { cb ->
      setOnClickListener { view ->
        // A checkable action's box is toggled before the callback, so the callback receives the
        // new state; a non-checkable action reports null.
        val checkable = primaryAction?.checked != null
        if (checkable) {
          binding.checkboxView.isChecked = !binding.checkboxView.isChecked
        }
        cb.onResult(view.tag as GalleryBottomActionTag, if (checkable) binding.checkboxView.isChecked else null)
      }
    } ?: run {
      setOnClickListener(null)
    }
  }
}
