/*
 * Holds the views of the intro_tracking_switches layout: inflate creates the layout and hands it
 * to bind, which looks up both switches by id and wraps them with the root. The fields are final
 * and set once in the private constructor, so a binding only ever comes out of bind.
 */
package com.evrerex.oneleicaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.SwitchCompat;
import com.evrerex.oneleicaapp.R;

/** View binding of layout intro_tracking_switches: its root and the views that the code reads. */
public final class IntroTrackingSwitchesBinding {

    private final LinearLayout rootView;

    public final SwitchCompat appTrackingSwitch;
    public final SwitchCompat cameraTrackingSwitch;

    private IntroTrackingSwitchesBinding(LinearLayout rootView, SwitchCompat appTrackingSwitch, SwitchCompat cameraTrackingSwitch) {
        this.rootView = rootView;
        this.appTrackingSwitch = appTrackingSwitch;
        this.cameraTrackingSwitch = cameraTrackingSwitch;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from one and is attached nowhere.
     */
    public static IntroTrackingSwitchesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static IntroTrackingSwitchesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater itself never attaches; the view is added here instead, so attachToParent
        // true needs a non-null parent, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.intro_tracking_switches, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IntroTrackingSwitchesBinding bind(View rootView) {
        // id holds the id looked up last, so when a switch is not found the exception names that
        // view; a root that is not a LinearLayout fails the cast with ClassCastException.
        int id = 0;
        missing: {
            id = R.id.app_tracking_switch;
            SwitchCompat appTrackingSwitch = rootView.findViewById(id);
            if (appTrackingSwitch == null) break missing;
            id = R.id.camera_tracking_switch;
            SwitchCompat cameraTrackingSwitch = rootView.findViewById(id);
            if (cameraTrackingSwitch == null) break missing;
            return new IntroTrackingSwitchesBinding((LinearLayout) rootView, appTrackingSwitch, cameraTrackingSwitch);
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
