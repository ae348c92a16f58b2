/*
 * Starts or stops a shimmer drawable to match whether it should shimmer and whether the view is
 * actually on screen. Every visibility, attach and flag change goes through updateShimmer, which
 * calls c() on the drawable only when shouldShimmer is set, the view is shown and its window is
 * visible, and calls d() in every other case. Detaching always calls d(). Calls are skipped while
 * no drawable is set.
 */
package com.evrerex.oneleicaapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class ShimmerDrawableHelper extends View {

    private d.b.a.b_2 shimmerDrawable;
    private boolean shouldShimmer;

    public ShimmerDrawableHelper(Context context) {
        this(context, null, 0);
    }

    public ShimmerDrawableHelper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShimmerDrawableHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateShimmer() {
        // With the flag off and a drawable present, d() is called at once; with no drawable, the
        // checks below find nothing to call.
        if (!this.shouldShimmer) {
            d.b.a.b_2 drawable = this.shimmerDrawable;
            if (drawable != null) {
                drawable.d();
                return;
            }
        }
        if (isShown() && getWindowVisibility() == VISIBLE) {
            d.b.a.b_2 drawable = this.shimmerDrawable;
            if (drawable != null) {
                drawable.c();
                return;
            }
            return;
        }
        d.b.a.b_2 drawable = this.shimmerDrawable;
        if (drawable != null) {
            drawable.d();
        }
    }

    public final d.b.a.b_2 getShimmerDrawable() {
        return this.shimmerDrawable;
    }

    public final boolean getShouldShimmer() {
        return this.shouldShimmer;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateShimmer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        d.b.a.b_2 drawable = this.shimmerDrawable;
        if (drawable != null) {
            drawable.d();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateShimmer();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        updateShimmer();
    }

    /**
     * Setting a drawable does not call updateShimmer, so it is driven only from the next
     * visibility, attach or flag change.
     */
    public final void setShimmerDrawable(d.b.a.b_2 shimmerDrawable) {
        this.shimmerDrawable = shimmerDrawable;
    }

    public final void setShouldShimmer(boolean shouldShimmer) {
        // Re-evaluates at once, so toggling the flag starts or stops the drawable without waiting
        // for a visibility event.
        this.shouldShimmer = shouldShimmer;
        updateShimmer();
    }
}
