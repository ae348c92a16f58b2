package app.gallery

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * The exposure kind of ViewGestureListener (which stays out of the build: it merges the zoomable
 * image view library's own gesture handling into the app's): a single tap toggles the value view,
 * a double tap runs its double-tap listener; both only while it is enabled.
 */
class ExposureValueGestures(private val v: ExposureValueView) : GestureDetector.SimpleOnGestureListener() {

    override fun onDoubleTap(e: MotionEvent): Boolean =
        if (v.isEnabled && v.onDoubleTapListener != null) {
            v.onDoubleTapListener?.invoke()
            true
        } else false

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean =
        if (v.isEnabled) {
            v.toggle()
            true
        } else false
}
