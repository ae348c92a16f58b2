/*
 * Battery indicator whose progress drawable is swapped on each setProgress for one of six level
 * images on a 0 to 100 scale, or for an unknown image outside that range.
 */
package net.grandcentrix.ola.resources.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import common.ui.res.values.AppResources;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BatteryView extends ProgressBar {

    public BatteryView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 drops the attribute set and bit 4 replaces defStyleAttr with 0.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override
    public void setProgress(int progress) {
        int drawableRes;
        // Bands are inclusive; e.g. 42 falls into 31..50 and shows the 50 image, while -1 or 101
        // show the unknown image.
        if (0 <= progress && progress <= 10) {
            drawableRes = AppResources.batteryLevel10;
        }
        else if (11 <= progress && progress <= 30) {
            drawableRes = AppResources.batteryLevel30;
        }
        else if (31 <= progress && progress <= 50) {
            drawableRes = AppResources.batteryLevel50;
        }
        else if (51 <= progress && progress <= 70) {
            drawableRes = AppResources.batteryLevel70;
        }
        else if (71 <= progress && progress <= 90) {
            drawableRes = AppResources.batteryLevel90;
        }
        else if (91 <= progress && progress <= 100) {
            drawableRes = AppResources.batteryLevel100;
        }
        else {
            drawableRes = AppResources.batteryLevelUnknown;
        }
        Drawable drawable = getContext().getDrawable(drawableRes);
        // mutate gives this view its own drawable instance, so level changes do not alter other
        // users of the same resource.
        Drawable mutate = drawable == null ? null : drawable.mutate();
        setProgressDrawable(mutate);
        // The new drawable gets the current measured size as its bounds; before the first measure
        // pass this is 0 by 0.
        getProgressDrawable().setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // Called after the swap so the newly set drawable receives the progress value.
        super.setProgress(progress);
    }

    public BatteryView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public BatteryView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // A max of 100 matches the band limits in setProgress.
        setMax(100);
    }

}
