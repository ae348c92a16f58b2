/*
 * Handles single-finger panning of a TouchImageView. Every event is passed to O, and also to N
 * when j is set, before the drag handling runs. That handling runs only while state p is NONE,
 * DRAG or FLING, so it is skipped while the state is ZOOM. A down stops any running fling and
 * enters DRAG, each move then translates h by the finger's delta, and an up returns the state to
 * NONE.
 */
package touch

import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.widget.OverScroller
import com.ortiz.touchview.TouchImageView
import touch.ImageActionState.DRAG
import touch.ImageActionState.FLING
import touch.ImageActionState.NONE
import viewer.ImageMoveListener

class ImageTouchListener(
    @JvmField val touchImageView: TouchImageView
) : View.OnTouchListener {

    /**
     * Last touch point.
     */
    @JvmField
    val last = PointF()

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val touchImageView = touchImageView
        if (touchImageView.drawable == null) {
            TouchImageView.e(touchImageView, NONE)
            // Returning false leaves the event unconsumed, so the view's own touch handling runs
            // instead.
            return false
        }
        // The gesture detectors see the event before the drag handling below.
        if (touchImageView.j) {
            touchImageView.N.onTouchEvent(event)
        }
        touchImageView.O.onTouchEvent(
            event
        )
        val curr = PointF(event.x, event.y)
        if (touchImageView.p == NONE || touchImageView.p == DRAG || touchImageView.p == FLING) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    last.set(curr)
                    // Stop a running fling
                    val fling = touchImageView.z
                    if (fling != null) {
                        TouchImageView.e(fling.imageView, NONE)
                        (fling.scroller.overScroller as OverScroller).forceFinished(true)
                    }
                    TouchImageView.e(touchImageView, DRAG)
                }
                MotionEvent.ACTION_MOVE -> if (touchImageView.p == DRAG) {
                    val deltaX = curr.x - last.x
                    val deltaY = curr.y - last.y
                    // No horizontal or vertical drag while the image fits into the view
                    val fixTransX = if (TouchImageView.d(touchImageView) <= touchImageView.F) 0.0f else deltaX
                    val fixTransY = if (TouchImageView.a(touchImageView) <= touchImageView.G) 0.0f else deltaY
                    touchImageView.h.postTranslate(fixTransX, fixTransY)
                    touchImageView.h()
                    // last moves with every drag step, so each delta is relative to the previous
                    // event: moving from x 100 to x 130 shifts the image by 30, not by the
                    // distance from the down point.
                    last.set(curr.x, curr.y)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> TouchImageView.e(touchImageView, NONE)
            }
        }
        // The matrix is reassigned on every event, even when no drag took place, and returning
        // true consumes the whole gesture.
        touchImageView.imageMatrix = touchImageView.h
        // User-defined OnTouchListener
        touchImageView.Q?.onTouch(v, event)
        // Notify the move listener
        touchImageView.R?.let { (it as ImageMoveListener).onMove() }
        return true
    }
}
