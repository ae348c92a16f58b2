/*
 * Handles pinch zoom on a TouchImageView. Scale begin sets its state to ZOOM. Each scale step
 * passes the detector's factor, focus point and k to o, then notifies the move listener. Scale end
 * resets the state to NONE and, if the zoom left the r to u range, posts an animation back to that
 * range.
 */
package touch

import android.view.ScaleGestureDetector
import com.ortiz.touchview.TouchImageView
import touch.ImageActionState.NONE
import touch.ImageActionState.ZOOM
import viewer.ImageMoveListener

class ImageScaleListener(
    @JvmField val touchImageView: TouchImageView
) : ScaleGestureDetector.SimpleOnScaleGestureListener() {

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        TouchImageView.e(touchImageView, ZOOM)
        // Returning true lets the detector go on delivering onScale for this gesture.
        return true
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        touchImageView.o(
            detector.scaleFactor.toDouble(), detector.focusX, detector.focusY, touchImageView.k
        )
        // Notify the move listener
        touchImageView.R?.let { (it as ImageMoveListener).onMove() }
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        super.onScaleEnd(detector)
        TouchImageView.e(touchImageView, NONE)
        var animateToZoom = touchImageView.getCurrentZoom()
        var animate = false
        // Zoom is clamped only after the gesture ends: with u at 3 and a current zoom of 4.5 it
        // animates to 3 around the view centre, and inside the r to u range no animation is
        // posted.
        if (touchImageView.getCurrentZoom() > touchImageView.u) {
            animateToZoom = touchImageView.u
            animate = true
        } else if (touchImageView.getCurrentZoom() < touchImageView.r) {
            animateToZoom = touchImageView.r
            animate = true
        }
        val viewWidth = touchImageView.F
        val viewHeight = touchImageView.G
        if (animate) {
            touchImageView.postOnAnimation(
                AnimatedZoom(
                    touchImageView, animateToZoom, viewWidth / 2, viewHeight / 2, touchImageView.k
                )
            )
        }
    }
}
