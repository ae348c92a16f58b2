/*
 * Routes animator callbacks by an integer mode. target and data hold mode-specific objects that
 * each callback casts, so the constructor arguments must match the mode. Mode 0 shows a bitmap in
 * a preview image on end, then starts that view's animator. Mode 1 adds each starting animation to
 * the transition's r and removes it from both collections on end. Mode 2 forwards start, end and
 * cancel to its target. Other modes act only on end.
 */
package app.gallery

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Bitmap
import android.view.View
import app.view.d0_2
import app.view.h0_2
import app.view.l0_2
import com.evrerex.oneleicaapp.resources.widget.PreviewImageView

class MultiAnimatorListener : AnimatorListenerAdapter {
    val mode: Int
    val target: Any
    val data: Any

    constructor(mode: Int, target: Any, data: Any) {
        this.mode = mode
        this.target = target
        this.data = data
    }

    /**
     * In this form mode is fixed at 1, and the running-animator collection becomes the target.
     */
    constructor(transition: Y3.A_2, runningAnimators: androidx.collection.f_2<Animator, *>) {
        mode = 1
        data = transition
        target = runningAnimators
    }

    override fun onAnimationStart(animation: Animator) {
        when (mode) {
            2 -> (target as d0_2).c()
            1 -> {
                (data as Y3.A_2).r.add(animation)
            }
            else -> super.onAnimationStart(animation)
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (mode) {
            0 -> {
                val bitmap = data
                val imageView = target as PreviewImageView
                imageView.setImageBitmap(bitmap as Bitmap)
                imageView.imageAnimator.start()
            }
            2 -> {
                (target as d0_2).a()
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                (target as androidx.collection.f_2<Animator, *>).remove(animation)
                (data as Y3.A_2).r.remove(animation)
            }
            else -> {
                val animationTarget = target as l0_2
                animationTarget.a.d(1f)
                h0_2.e(data as View, animationTarget)
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        when (mode) {
            2 -> (target as d0_2).b()
            else -> super.onAnimationCancel(animation)
        }
    }
}
