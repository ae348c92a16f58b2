/*
 * CoordinatorLayout behavior that moves a bottom sheet between fixed top offsets, one for each
 * stable state (expanded, anchor, collapsed, hidden, sheet open). A ViewDragHelper handles direct
 * drags, and the nested-scroll callbacks handle drags that start in a scrolling child.
 * onLayoutChild has to run first: it derives every offset from the parent size, the peek height
 * and fitToContents, stores the weak view references and places the sheet for the current state.
 * When a drag is released or a nested scroll ends, a target state is chosen from position and
 * fling velocity, then either committed at once or animated through SettleRunnable. State changes
 * are committed and reported to callbacks by setStateInternal; dispatchOnSlide reports movement.
 */
package net.grandcentrix.ola.resources.bottomsheet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;
import androidx.customview.view.AbsSavedState;
import androidx.customview.widget.ViewDragHelper;

import net.grandcentrix.ola.resources.R;
import app.util2.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressLint("All")
public class AnchorSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * Listener contract: onSlide receives the value computed in dispatchOnSlide, and
     * onStateChanged fires from setStateInternal only when the state really changes.
     */
    public static abstract class BottomSheetCallback {

        public abstract void onSlide(@NonNull View bottomSheet, float slideOffset);

        public abstract void onStateChanged(@NonNull View bottomSheet, int newState);
    }

    protected static class SavedState extends AbsSavedState {
        public static final Creator<SavedState> CREATOR =
                new ClassLoaderCreator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in, null);
                    }

                    @Override
                    public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                        return new SavedState(in, loader);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
        /**
         * Restored through onRestoreInstanceState(). DRAGGING and SETTLING come back as ANCHOR.
         */
        final int state;
        /**
         * Restores the saved state from a parcel.
         *
         * @param source
         * @param loader may be null
         */
        public SavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
            state = source.readInt();
        }

        public SavedState(Parcelable superState, int state) {
            super(superState);
            this.state = state;
        }


        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Must stay after super.writeToParcel, because the parcel constructor reads the int
            // only after super has consumed its own data.
            out.writeInt(state);
        }
    }

    /**
     * Finishes a settle started by settleTo, onViewReleased or B, and commits targetState
     * only at the end.
     */
    private class SettleRunnable implements Runnable {

        private final View view;

        private final int targetState;

        SettleRunnable(View view, int targetState) {
            this.view = view;
            this.targetState = targetState;
        }

        @Override
        public void run() {
            // Stale-run check: scheduleSettle and setStateInternal both overwrite the outer
            // targetState, so a newer settle or a direct state change makes this runnable stop
            // without committing its own state.
            if (targetState != AnchorSheetBehavior.this.targetState) {
                return;
            }
            // While the helper is still moving the view, the runnable reposts itself for the next
            // animation frame; once continueSettling returns false, the target state is committed.
            if (dragHelper != null && dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(view, this);
            } else {
                setStateInternal(targetState);
            }
        }
    }

    // Minimum top offset in dp for the collapsed position
    private float defaultPeekHeightDp = 214f;

    // Hidden point offset (height of the parent)
    private int hiddenOffset;

    // Anchor point offset
    private int anchorOffset;

    // Expanded point offset
    private int expandedOffset;

    // Visible height of the sheet at the anchor point
    private int peekHeight;

    // Collapsed point offset
    private int collapsedOffset;

    // Whether the expanded offset follows the height of the sheet
    private boolean fitToContents;

    // Used to allow the view to be hidden
    private boolean hideable;

    // Used to auto determine the peek height
    private boolean peekHeightAuto;

    /**
     * Lower bound for the automatic peek height, in pixels. A value of 0 means not loaded yet, so
     * onLayoutChild reads the dimension resource on first use and keeps the result.
     */
    private int peekHeightMin;

    // Whether the sheet hides on release regardless of the drag distance
    private boolean skipCollapsed;

    // Current state of the sheet
    private int state;

    /**
     * Created lazily by onLayoutChild or onTouchEvent, whichever runs first; settleTo,
     * onStopNestedScroll and onInterceptTouchEvent expect it to exist already, which holds after
     * the first layout pass.
     */
    private ViewDragHelper dragHelper;

    /**
     * Upper limit, in pixels per second, used by getYVelocity; only the attribute constructor sets
     * it, from ViewConfiguration.
     */
    private float maximumFlingVelocity;

    /**
     * Treats flings slower than minFlingVelocity (500 px/s) as no fling. For example, 300 becomes
     * 0, so the release falls back to the nearest-state rule, while -800 is kept.
     */
    private float ignoreSlowFling(float yVelocity) {
        return Math.abs(yVelocity) < minFlingVelocity ? 0 : yVelocity;
    }

    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent when a gesture should pass through the sheet,
     * and whenever the sheet is not shown or is SHEET_OPEN; cleared on the next UP or CANCEL.
     */
    private boolean ignoreEvents;

    private int lastNestedScrollDy;

    /**
     * Set when onNestedPreScroll reaches its end during the current nested scroll;
     * onStopNestedScroll settles the sheet only when it is set, and then clears it.
     */
    private boolean nestedScrolled;

    /**
     * Set on every onLayoutChild; it stays null until then, which setState uses to tell that no
     * layout has happened yet.
     */
    private WeakReference<V> viewRef;

    /**
     * Refers to the first view in the sheet with nested scrolling enabled, or holds null when
     * there is none.
     */
    private WeakReference<View> nestedScrollingChildRef;

    /**
     * Handles direct drags: ViewDragHelper asks it which view may be captured, clamps each move to
     * the allowed vertical range, and hands the release to onViewReleased, which chooses where the
     * sheet settles.
     */
    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // While the behavior is already DRAGGING, no new capture is allowed.
            if (state == STATE_DRAGGING) {
                return false;
            }
            // Touches that began inside the scrolling child are left to nested scrolling.
            if (touchingScrollingChild) {
                return false;
            }
            // When expanded, a drag by the pointer that went down on the scrolling child is
            // refused while that content can still scroll up, so the content scrolls and the sheet
            // stays put.
            if (state == STATE_EXPANDED && activePointerId == pointerId) {
                View scroll = nestedScrollingChildRef.get();
                if (scroll != null && scroll.canScrollVertically(-1)) {
                    // Let the content scroll up
                    return false;
                }
            }
            // Only the sheet view itself can be captured, and only while dragging is allowed.
            return draggable && viewRef != null && viewRef.get() == child;
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx,
                int dy) {
            // Every position change, whether from a drag or a settle, is reported to the
            // callbacks.
            dispatchOnSlide(top);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // The parameter is the helper's drag state, whose dragging value 1 equals
            // STATE_DRAGGING; a sheet in SHEET_OPEN keeps that state through a drag.
            if (state == STATE_DRAGGING && AnchorSheetBehavior.this.state != STATE_SHEET_OPEN) {
                setStateInternal(STATE_DRAGGING);
            }
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // The top may range from expandedOffset down to hiddenOffset when hideable, otherwise
            // only down to anchorOffset. Example: with expanded 0, anchor 600 and not hideable, a
            // drag to 900 is held at 600.
            return MathUtils.clamp(top, expandedOffset,
                    hideable? hiddenOffset : anchorOffset);
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int top;
            int targetState;
            yvel = ignoreSlowFling(yvel);

            // Velocities are in px/s, with negative values meaning upward. Hiding is checked first
            // when allowed. An upward fling slower than 14000 goes to COLLAPSED if the top is at
            // or below collapsedOffset, otherwise EXPANDED. A faster upward fling goes to
            // EXPANDED, or to COLLAPSED without fitToContents. No fling picks the nearest stable
            // state. A downward fling under 15000 with the top above collapsedOffset goes to
            // COLLAPSED; any other downward fling goes to ANCHOR.
            if (hideable
                    && shouldHide(releasedChild, yvel)) {
                targetState = STATE_HIDDEN;
            } else if (yvel < 0) {
                if (yvel > downFlingVelocity) {
                    if (releasedChild.getTop() >= collapsedOffset) {
                        targetState = STATE_COLLAPSED;
                    } else {
                        targetState = STATE_EXPANDED;
                    }
                } else {
                    if (!fitToContents) {
                        targetState = STATE_COLLAPSED;
                    } else {
                        targetState = STATE_EXPANDED;
                    }
                }
            } else if (!(yvel > 0)) {
                targetState = getNearestStableState(releasedChild.getTop());
            } else if (yvel < highFlingVelocity
                    && releasedChild.getTop() < collapsedOffset) {
                targetState = STATE_COLLAPSED;
            } else {
                targetState = STATE_ANCHOR;
            }

            // Every branch above yields a stable state, so getOffsetForState does not throw here.
            top = getOffsetForState(targetState);

            // settleCapturedViewAt returns false when the view already sits at top; the state is
            // then committed at once instead of through SettleRunnable.
            if (dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top)) {
                setStateInternal(STATE_SETTLING);
                scheduleSettle(targetState, releasedChild);
            } else {
                setStateInternal(targetState);
            }
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the current left edge, so the sheet never moves sideways.
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // Vertical range reported to the helper, matching the clamp above: from expanded to
            // hidden when hideable, otherwise from expanded to anchor.
            return hideable
                    ? hiddenOffset - expandedOffset
                    : anchorOffset - expandedOffset;
        }
    };

    // Maps a state to the top offset of the sheet in that state
    private int getOffsetForState(int targetState) {
        // EXPANDED and SHEET_OPEN share expandedOffset; DRAGGING, SETTLING and any unknown value
        // throw, so callers must pass a stable state.
        switch (targetState) {
            case STATE_ANCHOR: return anchorOffset;
            case STATE_EXPANDED:
            case STATE_SHEET_OPEN: return expandedOffset;
            case STATE_HIDDEN: return hiddenOffset;
            case STATE_COLLAPSED: return collapsedOffset;
            case STATE_DRAGGING:
            case STATE_SETTLING:
                break;
        }
        throw new IllegalArgumentException("Illegal state argument: " + targetState);
    }

    private void scheduleSettle(int settleToState, View view) {
        // Recorded before posting, so any runnable posted earlier with a different target sees the
        // mismatch and stops.
        targetState = settleToState;
        ViewCompat.postOnAnimation(view, new AnchorSheetBehavior.SettleRunnable(view, settleToState));
    }

    /**
     * DRAGGING and SETTLING are transient and have no offset of their own; the other states each
     * map to one offset in getOffsetForState.
     */
    public static final int STATE_DRAGGING = 1;

    public static final int STATE_SETTLING = 2;

    public static final int STATE_EXPANDED = 3;

    public static final int STATE_ANCHOR = 4;

    public static final int STATE_HIDDEN = 5;

    public static final int STATE_COLLAPSED = 6;

    /**
     * Uses the expanded offset, but onInterceptTouchEvent passes every gesture through, drags keep
     * the state, and nested pre-scrolls that would move the sheet return early.
     */
    public static final int STATE_SHEET_OPEN = 7;

    /**
     * The pointer that went down inside the scrolling child, or INVALID_POINTER_ID; tryCaptureView
     * and getYVelocity read it.
     */
    private int activePointerId;

    /**
     * Y of the last ACTION_DOWN seen by onInterceptTouchEvent; the touch-slop checks measure
     * distance from it.
     */
    private int initialY;

    private boolean touchingScrollingChild;

    /**
     * Instances created in code start HIDDEN with fitToContents false and maximumFlingVelocity 0,
     * unlike those built by the attribute constructor.
     */
    public AnchorSheetBehavior() {
        state = STATE_HIDDEN;
    }

    private VelocityTracker velocityTracker;

    /**
     * Thresholds in pixels per second, the unit of computeCurrentVelocity(1000) and of the
     * helper's release velocity. Below 500 counts as no fling; 15000 downward and -14000 upward
     * separate ordinary flings from very fast ones.
     */
    private static int minFlingVelocity = 500;
    private static int highFlingVelocity = 15000;
    private static int downFlingVelocity = -14000;

    /**
     * Returns the behavior set on a CoordinatorLayout child; throws IllegalArgumentException if
     * the view is not in a CoordinatorLayout or carries a different behavior.
     */
    public static <V extends View> AnchorSheetBehavior<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams)params).getBehavior();
        if (!(behavior instanceof AnchorSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with AnchorSheetBehavior");
        }
        return (AnchorSheetBehavior<V>)behavior;
    }

    private float getYVelocity() {
        // Passing 1000 gives pixels per second; the result is capped at maximumFlingVelocity and
        // read for activePointerId.
        velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
        return velocityTracker.getYVelocity(activePointerId);
    }

    private void resetVelocityTracker() {
        // Runs on each ACTION_DOWN, so velocity from one gesture is not carried into the next; it
        // also forgets the scrolling-child pointer.
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child,
            @NonNull MotionEvent event) {
        // A sheet that is not shown takes no touches.
        if (!child.isShown()) {
            return false;
        }
        int action = event.getActionMasked();
        // A new DOWN during an ongoing drag is consumed without being passed to the helper.
        if (state == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (dragHelper == null) {
            dragHelper = ViewDragHelper.create(parent, dragCallback);
        }
        dragHelper.processTouchEvent(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Reset runs after processTouchEvent, so the helper still sees the DOWN and the
                // tracker starts fresh with this event.
                resetVelocityTracker();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        // Manual capture: once the finger moves more than the touch slop away from initialY, the
        // sheet is captured for the pointer of this event.
        if (action == MotionEvent.ACTION_MOVE && !ignoreEvents && draggable) {
            float vertDiff = Math.abs(initialY - event.getY());
            if (vertDiff > dragHelper.getTouchSlop()) {
                dragHelper.captureChildView(child, event.getPointerId(event.getActionIndex()));
            }
        }
        // Consumes the event unless this gesture was marked to be ignored.
        return !ignoreEvents;
    }

    /**
     * Adds a callback only once; a duplicate returns false and is not added again.
     */
    public boolean addBottomSheetCallback(@NonNull BottomSheetCallback callback) {
        if (!callbacks.contains(callback)) {
            return callbacks.add(callback);
        }
        return false;
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target) {
        int top;

        int targetState;
        // A nested scroll that ends with the sheet at expandedOffset only commits EXPANDED, or
        // keeps SHEET_OPEN, without any settle.
        if (child.getTop() == expandedOffset) {
            if (state == STATE_SHEET_OPEN) {
                setStateInternal(STATE_SHEET_OPEN);
            } else {
                setStateInternal(STATE_EXPANDED);
            }
            return;
        }
        // Settles only when the scroll that ended came from the tracked child and
        // onNestedPreScroll ran during it.
        if (nestedScrollingChildRef != null && target == nestedScrollingChildRef.get()
                && nestedScrolled) {
            // Velocity comes from this behavior's own tracker, filled by the touch handlers, not
            // from the nested fling.
            float yVelocity = ignoreSlowFling(getYVelocity());
            // Any upward fling goes to EXPANDED. Downward, the sheet hides if allowed, no fling
            // picks the nearest state, a fling under 15000 with the top nearer expandedOffset than
            // collapsedOffset goes to COLLAPSED, and anything else goes to ANCHOR. Example:
            // expanded 0, collapsed 600, top 200 and velocity 2000 give COLLAPSED.
            if (yVelocity < 0) {
                targetState = STATE_EXPANDED;
            } else {
                int currentTop = child.getTop();
                if (hideable
                        && shouldHide(child, yVelocity)) {
                    targetState = STATE_HIDDEN;
                } else if (yVelocity == 0.f) {
                    targetState = getNearestStableState(currentTop);
                } else if (yVelocity < highFlingVelocity
                        && Math.abs(currentTop - collapsedOffset)
                        > Math.abs(currentTop - expandedOffset)) {
                    targetState = STATE_COLLAPSED;
                } else {
                    targetState = STATE_ANCHOR;
                }
            }
            top = getOffsetForState(targetState);

            if (dragHelper.smoothSlideViewTo(child, child.getLeft(), top)) {
                setStateInternal(STATE_SETTLING);
                scheduleSettle(targetState, child);
            } else {
                setStateInternal(targetState);
            }
            // Cleared only on this path, so a later stop without a new pre-scroll changes nothing.
            nestedScrolled = false;
        }
    }

    // Reports the slide offset relative to the anchor point to all callbacks
    void dispatchOnSlide(int top) {
        // The value is 0 at the anchor, rises to 1 at expandedOffset and falls to -1 at
        // hiddenOffset. Example with anchor 600, expanded 0 and hidden 2000: top 300 gives 0.5,
        // and top 1300 gives -0.5. viewRef must already be set by onLayoutChild.
        View bottomSheet = viewRef.get();
        if (bottomSheet != null && !callbacks.isEmpty()) {
            for (BottomSheetCallback callback : callbacks) {
                if (top > anchorOffset) {
                    callback.onSlide(bottomSheet, (float) (anchorOffset - top)
                            / (hiddenOffset - anchorOffset));
                } else {
                    callback.onSlide(bottomSheet, (float) (anchorOffset - top)
                            / (anchorOffset - expandedOffset));
                }
            }
        }
    }

    /**
     * Depth-first search that returns the view itself, or else the first descendant in child
     * order, with nested scrolling enabled; returns null when there is none.
     */
    View findScrollingChild(View view) {
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                View scrollingChild = findScrollingChild(group.getChildAt(i));
                if (scrollingChild != null) {
                    return scrollingChild;
                }
            }
        }
        return null;
    }

    /**
     * Only a strictly closer expanded or anchor offset beats collapsed, so ties go to COLLAPSED.
     * Example with expanded 0, collapsed 600 and anchor 1000: top 250 gives EXPANDED, 900 gives
     * ANCHOR and 700 gives COLLAPSED.
     */
    private int getNearestStableState(int top) {
        if (Math.abs(top - collapsedOffset)
                > Math.abs(top - expandedOffset)) {
            return STATE_EXPANDED;
        }
        if (Math.abs(top - collapsedOffset)
                > Math.abs(top - anchorOffset)){
            return STATE_ANCHOR;
        }
        return STATE_COLLAPSED;
    }

    public final int getState() {
        return state;
    }

    public boolean removeBottomSheetCallback(@NonNull BottomSheetCallback callback) {
        // Returns whether the callback was in the list.
        return callbacks.remove(callback);
    }

    public void setFitToContents(boolean fitToContents) {
        // Takes effect at the next onLayoutChild, where it decides how expandedOffset is derived;
        // this setter does not request a layout.
        this.fitToContents = fitToContents;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // While the sheet is not shown or is SHEET_OPEN, the whole gesture passes through, and
        // ignoreEvents stays set until UP or CANCEL.
        if (!child.isShown() || state == STATE_SHEET_OPEN) {
            ignoreEvents = true;
            return false;
        }
        int action = event.getActionMasked();
        // Record the velocity
        if (action == MotionEvent.ACTION_DOWN) {
            resetVelocityTracker();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // At the end of a gesture the scrolling-child pointer is forgotten; the first UP
                // or CANCEL after an ignored gesture only clears the flag.
                touchingScrollingChild = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                // Reset the ignore flag
                if (ignoreEvents) {
                    ignoreEvents = false;
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                int initialX = (int) event.getX();
                initialY = (int) event.getY();
                View scroll = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
                // A DOWN inside the scrolling child records its pointer, which tryCaptureView uses
                // to let expanded content scroll first.
                if (scroll != null && parent.isPointInChildBounds(scroll, initialX, initialY)) {
                    activePointerId = event.getPointerId(event.getActionIndex());
                    touchingScrollingChild = true;
                }
                // The gesture is ignored when it did not start on the scrolling child, lands
                // outside the sheet, and the sheet is neither COLLAPSED nor SETTLING.
                ignoreEvents = activePointerId == MotionEvent.INVALID_POINTER_ID
                        && state != STATE_COLLAPSED && state != STATE_SETTLING
                        && !parent.isPointInChildBounds(child, initialX, initialY);
                break;
        }
        if (!ignoreEvents && dragHelper.shouldInterceptTouchEvent(event)) {
            return true;
        }
        // In COLLAPSED, any vertical move past the touch slop is intercepted, even over the
        // scrolling child.
        if (state == STATE_COLLAPSED) {
            return action == MotionEvent.ACTION_MOVE && !ignoreEvents && state != STATE_DRAGGING
                    && Math.abs(initialY - event.getY()) > dragHelper.getTouchSlop();
        }
        // In other states, a move past the slop is intercepted only outside the scrolling child,
        // leaving the child's own area to nested scrolling.
        View scrollingChild = nestedScrollingChildRef.get();
        return action == MotionEvent.ACTION_MOVE && scrollingChild != null && !ignoreEvents
                && state != STATE_DRAGGING
                && !parent.isPointInChildBounds(scrollingChild, (int) event.getX(), (int) event.getY())
                && Math.abs(initialY - event.getY()) > dragHelper.getTouchSlop();
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }

    public boolean isHideable() {
        return hideable;
    }

    public boolean isFitToContents() {
        return fitToContents;
    }

    public final int getPeekHeight() {
        return peekHeight;
    }

    public WeakReference<V> getViewRef() {
        return viewRef;
    }

    // Whether the user may drag the sheet
    private boolean draggable = true;

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // Copies fitsSystemWindows from the parent before the child is laid out.
        if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
            ViewCompat.setFitsSystemWindows(child, true);
        }
        // Kept so that a sheet laid out during a drag or settle returns to where it was.
        int savedTop = child.getTop();
        // CoordinatorLayout places the child first; the offsets below are then applied as deltas
        // from that position with offsetTopAndBottom.
        parent.onLayoutChild(child, layoutDirection);

        // The hidden position is the bottom edge of the parent.
        hiddenOffset = parent.getHeight();

        int peekHeight;
        if (peekHeightAuto) {
            if (peekHeightMin == 0) {
                peekHeightMin =
                        parent.getResources().getDimensionPixelSize(R.dimen.anchor_sheet_peek_height_min);
            }
            // Automatic peek: the parent height minus a 16:9 strip of the parent width, never
            // below peekHeightMin. Example: a 2000 by 1080 px parent gives 2000 - 607 = 1393 px,
            // since 1080 * 9 / 16 truncates to 607.
            peekHeight = Math.max(peekHeightMin, hiddenOffset - parent.getWidth() * 9 / 16);
            this.peekHeight = peekHeight;
        } else {
            peekHeight = this.peekHeight;
        }

        if (fitToContents) {
            // The sheet's own height above the bottom, or 0 when the sheet is taller than the
            // parent.
            expandedOffset = Math.max(0, hiddenOffset - child.getHeight());
        } else {
            // Floor taken from defaultPeekHeightDp; because the previous expandedOffset is part of
            // the max, this value never shrinks across layouts while fitToContents is false.
            expandedOffset =
                    (int) Math.max(DensityUtil.INSTANCE.dpToPx(defaultPeekHeightDp), expandedOffset);
        }

        // The anchor sits peekHeight above the bottom but never above expandedOffset.
        anchorOffset = Math.max(hiddenOffset - peekHeight, expandedOffset);
        // Uses the same dp floor, so it is never above expandedOffset either.
        collapsedOffset =
                (int) Math.max(DensityUtil.INSTANCE.dpToPx(defaultPeekHeightDp), expandedOffset);

        if (dragHelper == null) {
            dragHelper = ViewDragHelper.create(parent, dragCallback);
        }
        // Refreshed on each layout; setting it also tells setState that a layout has happened.
        viewRef = new WeakReference<>(child);
        nestedScrollingChildRef = new WeakReference<>(findScrollingChild(child));

        // Places the sheet for the current state; EXPANDED without fitToContents animates to
        // COLLAPSED instead.
        if (state == STATE_EXPANDED) {
            if (!fitToContents) {
                settleTo(child, STATE_COLLAPSED);
            } else {
                ViewCompat.offsetTopAndBottom(child, expandedOffset);
            }
        } else if (state == STATE_COLLAPSED) {
            ViewCompat.offsetTopAndBottom(child, collapsedOffset);
        } else if (state == STATE_HIDDEN) {
            ViewCompat.offsetTopAndBottom(child, hiddenOffset);
        } else if (state == STATE_ANCHOR) {
            ViewCompat.offsetTopAndBottom(child, anchorOffset);
        } else if (state == STATE_SHEET_OPEN) {
            ViewCompat.offsetTopAndBottom(child, expandedOffset);
        } else if (state == STATE_DRAGGING || state == STATE_SETTLING) {
            // Shifts by the difference between the saved top and the new one, so the sheet keeps
            // its position.
            ViewCompat.offsetTopAndBottom(child, savedTop - child.getTop());
        }
        return true;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child,
            View target, float velocityX, float velocityY) {
        // Consumes flings of the tracked child in every state except EXPANDED, where the
        // superclass result decides; flings from other targets are not consumed.
        return target == nestedScrollingChildRef.get()
                && (state != STATE_EXPANDED ||
                super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY));
    }

    /**
     * -1 switches to automatic height, computed in onLayoutChild. Any other value is stored with a
     * floor of 0 and moves anchorOffset at once. A layout is requested only when something changed
     * and the sheet is at ANCHOR.
     */
    public final void setPeekHeight(int peekHeight) {
        boolean layout = false;
        if (peekHeight == -1) {
            if (!peekHeightAuto) {
                peekHeightAuto = true;
                layout = true;
            }
        } else if (peekHeightAuto || this.peekHeight != peekHeight) {
            peekHeightAuto = false;
            this.peekHeight = Math.max(0, peekHeight);
            anchorOffset = hiddenOffset - peekHeight;
            layout = true;
        }
        if (layout && state == STATE_ANCHOR && viewRef != null) {
            V view = viewRef.get();
            if (view != null) {
                view.requestLayout();
            }
        }
    }

    public void setSkipCollapsed(boolean skipCollapsed) {
        // Makes shouldHide return true, so a hideable sheet hides on every drag release; a nested
        // scroll that ends with an upward fling still goes to EXPANDED.
        this.skipCollapsed = skipCollapsed;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy,
            int[] consumed) {
        // Only the scrolling child found at layout drives the sheet.
        if (target != nestedScrollingChildRef.get()) {
            return;
        }

        int top = child.getTop();
        int newTop = top - dy;

        if (dy > 0) {
            // Upward
            if (newTop < expandedOffset) {
                // Stops exactly at expandedOffset and consumes only the distance to it, leaving
                // the rest of dy to the child. Example: top 100, expanded 0 and dy 250 consume
                // 100, and the child scrolls the other 150.
                consumed[1] = top - expandedOffset;
                ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                if (state == STATE_SHEET_OPEN) {
                    setStateInternal(STATE_SHEET_OPEN);
                } else {
                    setStateInternal(STATE_EXPANDED);
                }
            } else {
                if (state == STATE_SHEET_OPEN) {
                    return;
                }
                // Otherwise the sheet takes the whole scroll and moves by dy.
                consumed[1] = dy;
                ViewCompat.offsetTopAndBottom(child, -dy);
                setStateInternal(STATE_DRAGGING);
            }
        } else if (dy < 0) {
            // Downward
            if (!target.canScrollVertically(-1)) {
                // Moving down starts only once the child has reached its top. A sheet that is not
                // hideable stops at anchorOffset: with top 500, anchor 600 and dy -150, it
                // consumes -100 and lands on ANCHOR.
                if (newTop <= anchorOffset || hideable) {
                    if (state == STATE_SHEET_OPEN) {
                        return;
                    }
                    consumed[1] = dy;
                    ViewCompat.offsetTopAndBottom(child, -dy);
                    setStateInternal(STATE_DRAGGING);
                } else {
                    consumed[1] = top - anchorOffset;
                    ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                    setStateInternal(STATE_ANCHOR);
                }
            }
        }
        // Runs even when nothing moved; setting nestedScrolled lets onStopNestedScroll settle the
        // sheet.
        dispatchOnSlide(child.getTop());
        lastNestedScrollDy = dy;
        nestedScrolled = true;
    }

    public final void setState(final int state) {
        // Does nothing for the current state. Before the first layout, only stable states are
        // stored (HIDDEN only when hideable), and onLayoutChild places the sheet for them; other
        // values are dropped.
        if (state == this.state) {
            return;
        }
        if (viewRef == null) {
            // The view is not laid out yet; modify the state and let the layout pass handle it later
            if (state == STATE_ANCHOR || state == STATE_EXPANDED || state == STATE_COLLAPSED
                    || state == STATE_SHEET_OPEN || (hideable && state == STATE_HIDDEN)) {
                this.state = state;
            }
            return;
        }
        View child = viewRef.get();
        if (child == null) {
            return;
        }
        ViewParent parent = child.getParent();
        // While the parent has a layout pending, the settle is posted to run later instead of
        // using offsets that the pending layout may change.
        if (parent != null && parent.isLayoutRequested() && ViewCompat.isAttachedToWindow(child)) {
            child.post(new Runnable() {
                @Override
                public void run() {
                    settleTo(child, state);
                }
            });
        } else {
            settleTo(child, state);
        }
    }

    void setStateInternal(int state) {
        // Single place where a state is committed: repeats are skipped, targetState is aligned so
        // pending SettleRunnables with other targets stop, and callbacks are notified. viewRef
        // must already be set by onLayoutChild.
        if (this.state == state) {
            return;
        }
        this.state = state;
        this.targetState = state;
        View bottomSheet = viewRef.get();
        if (bottomSheet != null && !callbacks.isEmpty()) {
            for (BottomSheetCallback callback : callbacks) {
                callback.onStateChanged(bottomSheet, state);
            }
        }
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
        // Saves the current state as it is, transient states included.
        return new SavedState(super.onSaveInstanceState(parent, child), state);
    }

    @Override
    public void onRestoreInstanceState(CoordinatorLayout parent, V child, Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(parent, child, ss.getSuperState());
        // Only the field is set here; the next onLayoutChild moves the sheet to match.
        this.state = ss.state == STATE_DRAGGING || ss.state == STATE_SETTLING
                ? STATE_ANCHOR
                : ss.state;
    }

    boolean shouldHide(View child, float yVelocity) {
        // Projects the top 0.1 s ahead at the given velocity and hides when that point lands more
        // than half a peekHeight away from anchorOffset. Example with anchor 600, peek 1400 and
        // top 900: velocity 3000 projects to 1200, a ratio of 0.43, so no hide; velocity 5000
        // projects to 1400, a ratio of 0.57, so the sheet hides.
        if (skipCollapsed) {
            return true;
        }
        // A sheet above the anchor never hides, whatever the velocity.
        if (child.getTop() < anchorOffset) {
            return false;
        }
        final float newTop = child.getTop() + yVelocity * 0.1f;
        return (Math.abs(newTop - anchorOffset) / (float) peekHeight > 0.5f);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
            View target, int axes) {
        // Fresh flags for each nested scroll; only vertical scrolls are followed, and none at all
        // while dragging is disabled.
        lastNestedScrollDy = 0;
        nestedScrolled = false;
        return draggable && (axes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    public void settleTo(View child, int state) {
        // Animates to the offset of the given state and commits it at the end, or commits at once
        // when the sheet is already there; passing DRAGGING or SETTLING throws from
        // getOffsetForState.
        int top = getOffsetForState(state);
        if (dragHelper.smoothSlideViewTo(child, child.getLeft(), top)) {
            setStateInternal(STATE_SETTLING);
            scheduleSettle(state, child);
        } else {
            setStateInternal(state);
        }
    }

    public AnchorSheetBehavior(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        state = STATE_HIDDEN;

        // Reads the anchor height attribute: a raw value of -1 or a missing attribute both select
        // automatic peek height; otherwise the pixel size is used.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BsRecyclerSheet);
        TypedValue value = a.peekValue(R.styleable.BsRecyclerSheet_rsAnchorHeight);
        if (value != null && value.data == PEEK_HEIGHT_AUTO) {
            setPeekHeight(value.data);
        } else {
            setPeekHeight(a.getDimensionPixelSize(R.styleable.BsRecyclerSheet_rsAnchorHeight, -1));
        }
        setHideable(a.getBoolean(R.styleable.BsRecyclerSheet_rsOptHides, false));
        // Sheets built from attributes always fit to their contents.
        setFitToContents(true);
        this.setSkipCollapsed(a.getBoolean(R.styleable.BsRecyclerSheet_rsSkipAnchor, false));
        a.recycle();

        // Limits the velocity that getYVelocity reads.
        maximumFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();

    }

    /**
     * Target of the newest settle or commit, null until the first one; SettleRunnable compares
     * against it to drop stale runs.
     */
    private Integer targetState = null;

    private final ArrayList<AnchorSheetBehavior.BottomSheetCallback> callbacks = new ArrayList<>();

    /**
     * Returns the live list, so changes made through it affect dispatch.
     */
    public ArrayList<AnchorSheetBehavior.BottomSheetCallback> getCallbacks() {
        return callbacks;
    }

    /**
     * Raw attribute value that selects automatic peek height, matching the -1 accepted by
     * setPeekHeight.
     */
    private static final int PEEK_HEIGHT_AUTO = -1;

}
