/*
 * Binds the intro tracking info layout, whose root is a single TextView with no child lookups;
 * inflate builds the view and bind wraps it.
 */
package com.evrerex.oneleicaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.evrerex.oneleicaapp.R;

/** View binding of layout intro_tracking_info: its root and the views that the code reads. */
public final class IntroTrackingInfoBinding {

    private final TextView rootView;


    private IntroTrackingInfoBinding(TextView rootView) {
        this.rootView = rootView;
    }

    public TextView getRoot() {
        return rootView;
    }

    public static IntroTrackingInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static IntroTrackingInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.intro_tracking_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The cast is the only check and throws ClassCastException for a non-TextView;
     * IntroButtonsBinding relies on this when binding its checkboxes view.
     */
    public static IntroTrackingInfoBinding bind(View rootView) {
        return new IntroTrackingInfoBinding((TextView) rootView);
    }
}
