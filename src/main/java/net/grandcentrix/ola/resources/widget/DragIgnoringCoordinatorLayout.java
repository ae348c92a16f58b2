/*
 * Coordinator layout that can be told to stop intercepting move events. A drag over it is then not
 * taken over by the layout, while other touch events are handled as usual.
 */
package net.grandcentrix.ola.resources.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DragIgnoringCoordinatorLayout extends CoordinatorLayout {

    /**
     * Starts enabled, so the layout acts as a plain coordinator layout until this is set false.
     */
    private boolean draggingEnabled = true;

    public DragIgnoringCoordinatorLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 drops the attribute set and bit 4 replaces defStyleAttr with 0.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final boolean getDraggingEnabled() {
        return this.draggingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // while dragging is disabled, move events are not intercepted
        if (this.draggingEnabled || motionEvent.getAction() != 2) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        return false;
    }

    public final void setDraggingEnabled(boolean enabled) {
        this.draggingEnabled = enabled;
    }

    public DragIgnoringCoordinatorLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public DragIgnoringCoordinatorLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

}
