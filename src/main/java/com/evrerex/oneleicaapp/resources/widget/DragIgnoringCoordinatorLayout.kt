package com.evrerex.oneleicaapp.resources.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * A CoordinatorLayout that allows to disable AppBar dragging by pointer.
 */
class DragIgnoringCoordinatorLayout(context: Context, attrs: AttributeSet?) : CoordinatorLayout(context, attrs, 0) {

    /**
     * When set to false, the AppBar cannot be dragged by the user, as any MOVE event is ignored.
     *
     * Note: Programmatic scrolling is still allowed
     */
    var draggingEnabled = true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Only MOVE is refused interception, so DOWN and UP still reach the superclass and taps
        // keep working.
        if (!draggingEnabled && ev.action == MotionEvent.ACTION_MOVE) return false

        return super.onInterceptTouchEvent(ev)
    }
}
