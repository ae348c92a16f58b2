package com.evrerex.oneleicaapp.resources.widget

import app.gallery.MultiAnimatorListener

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import v2.a_2

class PreviewImageView(context: Context, attrs: AttributeSet?) :
  AppCompatImageView(context, attrs, 0) {
  /**
   * Shrinks to 40% while fading out over 150 ms.
   */
  private val shrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(
    this,
    PropertyValuesHolder.ofFloat("scaleX", 1f, 0.4f),
    PropertyValuesHolder.ofFloat("scaleY", 1f, 0.4f),
    PropertyValuesHolder.ofFloat("alpha", 1f, 0f),
  ).apply {
    duration = 150
    interpolator = a_2(0)
  }

  /**
   * Grows from 40% to 140% while fading in, then settles back to 100%: two 150 ms steps, 300 ms in
   * all.
   */
  private val showAnimator = AnimatorSet().apply {
    play(
      ObjectAnimator.ofPropertyValuesHolder(
        this@PreviewImageView,
        PropertyValuesHolder.ofFloat("scaleX", 0.4f, 1.4f),
        PropertyValuesHolder.ofFloat("scaleY", 0.4f, 1.4f),
        PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
      ).apply {
        duration = 150
        interpolator = a_2(2)
      }).before(
      ObjectAnimator.ofPropertyValuesHolder(
        this@PreviewImageView,
        PropertyValuesHolder.ofFloat("scaleX", 1.4f, 1f),
        PropertyValuesHolder.ofFloat("scaleY", 1.4f, 1f),
      ).apply {
        duration = 150
        interpolator = a_2(2)
      })
  }

  private var hasPreview = false

  init {
    setBackgroundResource(2131231522)
    // Clips the bitmap to the background's outline.
    clipToOutline = true
    scaleType = ImageView.ScaleType.CENTER_CROP
  }

  /**
   * hasPreview is never reset, so only the first bitmap takes the show path; later ones shrink the
   * current image first and pass the new bitmap to the listener.
   */
  fun setPreviewImage(bitmap: Bitmap) {
    if (hasPreview) {
      shrinkAnimator.addListener(MultiAnimatorListener(0, this, bitmap))
      shrinkAnimator.start()
    } else {
      setImageBitmap(bitmap)
      hasPreview = true
      showAnimator.start()
    }
  }

}
