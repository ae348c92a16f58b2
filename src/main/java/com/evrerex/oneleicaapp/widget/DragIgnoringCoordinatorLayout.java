/*
 * A CoordinatorLayout that can stop intercepting move gestures, so its own drag handling can be
 * switched off while children still get the touches.
 */
package com.evrerex.oneleicaapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class DragIgnoringCoordinatorLayout extends CoordinatorLayout {

    public DragIgnoringCoordinatorLayout(Context context) {
        this(context, null, 0);
    }

    /**
     * True by default, which keeps the normal CoordinatorLayout behaviour.
     */
    private boolean draggingEnabled = true;

    public DragIgnoringCoordinatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final boolean getDraggingEnabled() {
        return draggingEnabled;
    }

    public DragIgnoringCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Action 2 is MotionEvent.ACTION_MOVE. When dragging is off, moves are never intercepted,
        // while down, up and other actions still reach super so its gesture tracking stays
        // consistent.
        return (draggingEnabled || ev.getAction() != 2) ? super.onInterceptTouchEvent(ev) : false;
    }

    public final void setDraggingEnabled(boolean draggingEnabled) {
        this.draggingEnabled = draggingEnabled;
    }

}
