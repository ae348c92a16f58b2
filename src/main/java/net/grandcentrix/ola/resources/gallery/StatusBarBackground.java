/*
 * Paints a coloured strip exactly as tall as the top stable window inset and slides it up out of
 * view or back. onMeasure keeps the parent's width spec but forces the height to the inset.
 * animateVisibility uses that measured height as the slide distance. The colour comes from XML,
 * with a resource colour as fallback.
 */
package net.grandcentrix.ola.resources.gallery;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;

import common.ui.res.values.AppColors;
import common.ui.res.values.AppDefaults;
import common.ui.res.values.AppStyleables;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StatusBarBackground extends View {

    public StatusBarBackground(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 drops the attribute set; bit 4 substitutes AppDefaults.DEFAULT_STYLE, which the
        // two-argument constructor relies on by passing 4.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? AppDefaults.DEFAULT_STYLE : defStyleAttr);
    }

    private final int getStatusBarHeight() {
        return getRootWindowInsets().getStableInsetTop();
    }

    public final void animateVisibility(boolean visible, long duration) {
        // Hiding moves up by the full height, e.g. height 24 gives -24; a height of 0 leaves
        // translation 0 and so picks the show curve.
        int translation = visible ? 0 : -getMeasuredHeight();
        PathInterpolator hideInterpolator = translation != 0 ? StatusBarInterpolators.getHideInterpolator() : StatusBarInterpolators.getShowInterpolator();
        animate().translationY(translation).setInterpolator(hideInterpolator).setDuration(duration).start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getStatusBarHeight(), 1073741824));
    }

    public StatusBarBackground(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public StatusBarBackground(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        int[] styleable = AppStyleables.StatusBarBackground;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, styleable, 0, 0);
        // Both the attribute colour and the fallback are read before recycle, since the typed
        // array must not be used afterwards.
        Resources resources = obtainStyledAttributes.getResources();
        setBackground(new ColorDrawable(obtainStyledAttributes.getColor(AppStyleables.StatusBarBackground_color, resources.getColor(AppColors.statusBarBackground, null))));
        obtainStyledAttributes.recycle();
    }

}
