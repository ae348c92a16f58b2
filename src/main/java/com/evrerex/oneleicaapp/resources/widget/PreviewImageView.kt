/*
 * Displays a rounded, center-cropped preview image and animates each change of bitmap. The first
 * bitmap is set at once and played in. Every later one waits for the current image to shrink out
 * before it is swapped in and played in.
 */
package com.evrerex.oneleicaapp.resources.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import com.evrerex.oneleicaapp.R

class PreviewImageView(context: Context, attrs: AttributeSet?) :
  AppCompatImageView(context, attrs, 0) {
  /**
   * Shrinks to 40% size while fading to transparent over 150 ms.
   */
  private val shrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(
    this,
    PropertyValuesHolder.ofFloat("scaleX", 1f, 0.4f),
    PropertyValuesHolder.ofFloat("scaleY", 1f, 0.4f),
    PropertyValuesHolder.ofFloat("alpha", 1f, 0f),
  ).apply {
    duration = 150
    interpolator = FastOutLinearInInterpolator()
  }

  /**
   * Two 150 ms steps played in sequence: grow from 40% to 140% while fading in, then settle from
   * 140% back to 100%, for 300 ms in total.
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
        interpolator = LinearOutSlowInInterpolator()
      }).before(
      ObjectAnimator.ofPropertyValuesHolder(
        this@PreviewImageView,
        PropertyValuesHolder.ofFloat("scaleX", 1.4f, 1f),
        PropertyValuesHolder.ofFloat("scaleY", 1.4f, 1f),
      ).apply {
        duration = 150
        interpolator = LinearOutSlowInInterpolator()
      })
  }

  /**
   * Set once by the first bitmap and never cleared, so every later call takes the shrink path.
   */
  private var hasPreview = false

  init {
    setBackgroundResource(R.drawable.bg_preview_image)
    // Clipping to the outline makes the image follow the shape of the background drawable set
    // above.
    clipToOutline = true
    scaleType = ImageView.ScaleType.CENTER_CROP
  }

  fun setPreviewImage(bitmap: Bitmap) {
    if (hasPreview) {
      shrinkAnimator.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
          // The listener removes itself, so a later shrink does not swap in this older bitmap.
          animation.removeListener(this)
          setImageBitmap(bitmap)
          showAnimator.start()
        }
      })
      shrinkAnimator.start()
    } else {
      setImageBitmap(bitmap)
      hasPreview = true
      showAnimator.start()
    }
  }

}
