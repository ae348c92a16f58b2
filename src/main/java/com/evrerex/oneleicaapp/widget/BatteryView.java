/*
 * Shows a 0 to 100 progress bar whose drawable is swapped to one of six battery images each time a
 * value is set, chosen by the band the value falls in, before the value is handed to the normal
 * progress handling.
 */
package com.evrerex.oneleicaapp.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.leica_camera.app.R;

/**
 * View for displaying the battery percentage
 */
public final class BatteryView extends ProgressBar {

    public BatteryView(Context context) {
        this(context, null, 0);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setMax(100);
    }

    @Override
    public void setProgress(int progress) {
        int drawableResource;
        // Bands: 0–9, 10–29, 30–49, 50–69, 70–89, and everything else, so 45 picks ic_battery_3,
        // while 95 and also negative values pick ic_battery_6.
        if (progress >= 0 && progress <= 9) {
            drawableResource = R.drawable.ic_battery_1;
        } else if (progress >= 10 && progress <= 29) {
            drawableResource = R.drawable.ic_battery_2;
        } else if (progress >= 30 && progress <= 49) {
            drawableResource = R.drawable.ic_battery_3;
        } else if (progress >= 50 && progress <= 69) {
            drawableResource = R.drawable.ic_battery_4;
        } else if (progress >= 70 && progress <= 89) {
            drawableResource = R.drawable.ic_battery_5;
        } else {
            drawableResource = R.drawable.ic_battery_6;
        }

        Drawable drawable = getContext().getDrawable(drawableResource);
        // Mutating gives this bar its own drawable state, so changing its level does not alter
        // other users of the same resource.
        setProgressDrawable(drawable == null ? null : drawable.mutate());
        // A freshly set drawable has no bounds, so it is sized to the measured view; before the
        // first measure pass this is 0 by 0.
        getProgressDrawable().setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());

        super.setProgress(progress);
    }
}
