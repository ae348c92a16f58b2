package com.evrerex.oneleicaapp.resources.widget

import app.gallery.BooleanResultCallback
import app.gallery.GalleryAction
import app.gallery.GalleryBottomActionTag
import app.gallery.Theme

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

  /**
   * Required children are checked in nesting order; the exception names the first missing one.
   */
  init {
    val view = LayoutInflater.from(context).inflate(2131558655, this, false)
    addView(view)
    var missingId = 2131361914
    var views: PrimaryActionViewBinding? = null
    // The Barrier, and the FrameLayout checked further down, only have to exist; neither is kept
    // in the binding.
    if (view.findViewById<View>(2131361914) as Barrier? != null) {
      missingId = 2131362257
      val checkbox = view.findViewById<View>(2131362257) as CheckBox?
      if (checkbox != null) {
        missingId = 2131362258
        val titleView = view.findViewById<View>(2131362258) as TextView?
        if (titleView != null) {
          missingId = 2131362625
          val firstLottie = view.findViewById<View>(2131362625)
          if (firstLottie != null) {
            // Both Lottie views are cast unchecked, so a view of another type under those IDs
            // throws ClassCastException.
            val firstAnimation = LottieViewBinding(firstLottie as LottieAnimationView)
            val secondLottie = view.findViewById<View>(2131362626)
            if (secondLottie != null) {
              val secondAnimation = LottieViewBinding(secondLottie as LottieAnimationView)
              if (view.findViewById<View>(2131362627) as FrameLayout? != null) {
                view as ConstraintLayout
                views = PrimaryActionViewBinding(checkbox, titleView, firstAnimation, secondAnimation)
              } else {
                missingId = 2131362627
              }
            } else {
              missingId = 2131362626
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
   * Uses the same two background drawables as the secondary action slots, so both views switch
   * together.
   */
  fun applyTheme(theme: Theme) {
    background = context.getDrawable(
      if (theme == Theme.LIGHT) 2131230794
      else 2131230795
    )
    // Loaded as a ColorStateList, so a selector resource can follow the enabled state set in
    // setPrimaryAction.
    setTextColor(if (theme == Theme.LIGHT) 2131099691 else 2131100532)
  }

  fun setPrimaryAction(primaryAction: GalleryAction) {
    this.primaryAction = primaryAction
    with(binding.titleView) {
      setText(primaryAction.title)
      isEnabled = primaryAction.enabled
    }
    with (binding.checkboxView) {
      // A null checked leaves the checkbox as it was, so a reused view keeps its previous checked
      // state.
      primaryAction.checked?.let { isChecked = it }
      foreground = context.getDrawable(primaryAction.iconRes)
      isEnabled = primaryAction.enabled
    }
    tag = primaryAction.type
    // visible false collapses the whole view with GONE rather than leaving an empty gap.
    visibility = if (primaryAction.visible) View.VISIBLE else View.GONE
    isEnabled = primaryAction.enabled
  }

  /**
   * A null listener removes click handling instead of keeping the previous one.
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
