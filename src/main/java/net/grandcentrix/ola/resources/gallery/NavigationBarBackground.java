/*
 * Fills the system navigation bar area with a strip in a theme colour and slides it off screen or
 * back. Its stored gravity drives both sizing and motion. For 80, onMeasure fixes the height to
 * the bottom stable inset. For 3 or 5, it fixes the width to the left or right stable inset.
 * animateVisibility then moves the view by that measured size in the matching direction. Gravity
 * is read once from XML in the three-argument constructor, which every other constructor reaches.
 */
package net.grandcentrix.ola.resources.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.PathInterpolator;

import common.ui.res.values.AppStyleables;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NavigationBarBackground extends View {

    /**
     * Defaults to 80, which is also the fallback when the XML attribute is absent.
     */
    private int gravity = 80;

    public NavigationBarBackground(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask drops the attribute set and bit 4 replaces defStyleAttr with 0; the
        // two-argument constructor passes 4.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    private final int getNavBarHeight() {
        return getRootWindowInsets().getStableInsetBottom();
    }

    private final int getNavBarWidthLeft() {
        return getRootWindowInsets().getStableInsetLeft();
    }

    private final int getNavBarWidthRight() {
        return getRootWindowInsets().getStableInsetRight();
    }

    @SuppressLint({"RtlHardcoded"})
    public final void animateVisibility(boolean visible, long duration) {
        // Only a hidden bar at gravity 80 moves vertically, by its full measured height; e.g.
        // hidden with height 48 gives translationY 48 and translationX 0.
        int measuredHeight = (visible || gravity != 80) ? 0 : getMeasuredHeight();
        // Any other gravity moves horizontally instead, and showing resets both offsets to 0.
        int measuredWidth = (visible || gravity == 80) ? 0 : getMeasuredWidth();
        // The hide curve is picked only when some offset is nonzero, so hiding a view not yet
        // measured (size 0) uses the show curve.
        PathInterpolator hideInterpolator = measuredHeight != 0 || measuredWidth != 0 ? NavBarInterpolators.getHideInterpolator() : NavBarInterpolators.getShowInterpolator();
        int currentGravity = this.gravity;
        // a bar on the left side slides out to the left
        if (currentGravity == 3) {
            measuredWidth *= -1;
        }
        ViewPropertyAnimator translationY = animate().translationY(measuredHeight);
        translationY.translationX(measuredWidth).setInterpolator(hideInterpolator).setDuration(duration).start();
    }

    @Override
    @SuppressLint({"RtlHardcoded"})
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each branch fixes only one dimension exactly and the other keeps the parent's spec; the
        // root window insets are read here, so they must be available at measure time.
        if (this.gravity == 80) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getNavBarHeight(), 1073741824);
        }
        int currentGravity = this.gravity;
        if (currentGravity == 3) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(getNavBarWidthLeft(), 1073741824);
        } else if (currentGravity == 5) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(getNavBarWidthRight(), 1073741824);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public NavigationBarBackground(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public NavigationBarBackground(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        int[] styleable = AppStyleables.NavigationBarBackground;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, styleable, 0, 0);
        this.gravity = obtainStyledAttributes.getColor(AppStyleables.NavigationBarBackground_gravity, 80);
        obtainStyledAttributes.recycle();
        TypedValue typedValue = new TypedValue();
        // Resolves a theme attribute and uses its resolved data directly as the solid background
        // colour.
        context.getTheme().resolveAttribute(16843858, typedValue, true);
        setBackground(new ColorDrawable(typedValue.data));
    }

}
