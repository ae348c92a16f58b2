/*
 * A Lottie view that exposes the start and end of each playback as optional lambdas. Both lambdas
 * are driven by one listener attached at construction.
 */
package com.evrerex.oneleicaapp.connection

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

class CameraModelAnimationView(context: Context, attrs: AttributeSet?) : LottieAnimationView(context, attrs, 0) {

    var onAnimationStarted: (() -> Unit)? = null

    var onAnimationEnded: (() -> Unit)? = null

    init {
        addAnimatorListener(
            object : AnimatorListenerAdapter() {

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    (onAnimationStarted ?: return).invoke()
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    (onAnimationEnded ?: return).invoke()
                }
            }
        )
    }
}
