/*
 * Forwards each animation frame's value to one ExpandCollapseAnimator callback. The callback is
 * chosen by caseIndex, which is fixed when the listener is created.
 */
package app.ui.animation

import android.animation.ValueAnimator

/**
 * Dispatches animation updates to the appropriate callback in ExpandCollapseAnimator,
 * based on which property is being animated.
 */
class AnimatorUpdateDispatcher(
    val callbacks: ExpandCollapseAnimator,
    val caseIndex: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Several indexes share one callback. For example, caseIndex 9 goes to onOpen, and an
        // unlisted index such as 16 falls back to onClose.
        when (caseIndex) {
            // A null callback is skipped. The animator must produce Float values, or the cast
            // throws.
            0, 5, 6, 15 -> callbacks.onPress?.invoke(animation.animatedValue as Float)
            1, 7, 8 -> callbacks.onClose?.invoke(animation.animatedValue as Float)
            2, 3, 4, 9, 10 -> callbacks.onOpen?.invoke(animation.animatedValue as Float)
            11, 12 -> callbacks.closedView?.invoke(animation.animatedValue as Float)
            13, 14 -> callbacks.openView?.invoke(animation.animatedValue as Float)
            else -> callbacks.onClose?.invoke(animation.animatedValue as Float)
        }
    }
}
