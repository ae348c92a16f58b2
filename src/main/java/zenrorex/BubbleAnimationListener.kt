/*
 * Removes the bubble fragment once its fade-out animation ends; start and repeat are ignored, so
 * removal waits for the animation to finish.
 */
package zenrorex

import android.view.animation.Animation

class BubbleAnimationListener(private val fragment: PhotoNotificationFragment) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        // No op
    }

    override fun onAnimationRepeat(animation: Animation) {
        // No op
    }

    override fun onAnimationEnd(animation: Animation) {
        with(PhotoNotificationFragment) {
            fragment.popFragment()
        }
    }
}
