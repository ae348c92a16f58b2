/*
 * A FrameLayout that holds one Lottie view and uses it either as an endless loader or as a
 * one-shot advance towards a frame chosen by progress. The constructor starts the loop at once.
 * Later writes to progress reconfigure the same view: -1 goes back to looping, and 0 to 100 play
 * forward from the current frame and then stop.
 */
package com.evrerex.oneleicaapp.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.airbnb.lottie.LottieAnimationView
import com.evrerex.oneleicaapp.R

import kotlin.math.roundToInt

class TransitioningProgressAnimation(context: Context, attrs: AttributeSet?)
    : FrameLayout(context, attrs, 0) {
    private val progressAnimation = LottieAnimationView(context).apply {
        enableMergePathsForKitKatAndAbove(true)
        setAnimation(R.raw.progress_animation)
        scaleType = ImageView.ScaleType.FIT_CENTER
        layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    init {
        addView(progressAnimation)
        // Frames 0 to 115 are the looping loader segment, the same range the -1 branch of progress
        // restores.
        progressAnimation.setMinAndMaxFrame(0, 115)
        progressAnimation.repeatMode = ValueAnimator.RESTART
        progressAnimation.repeatCount = ValueAnimator.INFINITE
        progressAnimation.playAnimation()
    }

    var progress: Int = -1
        set(value) {
            if (field != value) {
                // Values below -1 become -1 and values above 100 become 100, so any Int is
                // accepted.
                val clamped = value.coerceIn(-1, 100)
                field = clamped

                with(progressAnimation) {
                    // Indeterminate: loop the loader segment
                    if (clamped == -1) {
                        setMinAndMaxFrame(0, 115)
                        repeatMode = ValueAnimator.RESTART
                        repeatCount = ValueAnimator.INFINITE
                        playAnimation()
                    }
                    // Play once from the current frame up to the frame for this progress
                    else {
                        val min = frame
                        // Maps 0 to 100 linearly onto frames 150 to 241; for example, 50 gives
                        // 195.5, which rounds to 196.
                        val segment = (0.91f * clamped + 150).roundToInt()
                        // Taking the larger of the target and the current frame keeps max at or
                        // above min, so a lower progress holds the animation where it is rather
                        // than playing backwards.
                        val max = maxOf(if (segment > 241) 241 else segment, frame)

                        setMinAndMaxFrame(min, max)
                        // Zero repeats plays the segment once, so it stops on the frame for this
                        // progress.
                        repeatCount = 0
                        playAnimation()
                    }
                }
            }
        }

}
