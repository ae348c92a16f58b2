/*
 * Binds the intro buttons layout: a title, two included layouts bound through their own bindings,
 * and continue and toggle buttons. bind looks them up in that order and throws, naming the first
 * id it cannot find. inflate builds the tree detached and passes it to bind.
 */
package com.evrerex.oneleicaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evrerex.oneleicaapp.R;

/** View binding of layout intro_buttons: its root and the views that the code reads. */
public final class IntroButtonsBinding {

    private final LinearLayout rootView;

    public final TextView title;
    /**
     * The nested binding for the layout included under the id checkboxes; its root is the TextView
     * that IntroTrackingInfoBinding holds.
     */
    public final IntroTrackingInfoBinding checkboxes;
    public final IntroTrackingSwitchesBinding trackingSwitches;
    public final Button continueButton;
    public final Button toggleTrackingButton;

    private IntroButtonsBinding(LinearLayout rootView, TextView title, IntroTrackingInfoBinding checkboxes, IntroTrackingSwitchesBinding trackingSwitches, Button continueButton, Button toggleTrackingButton) {
        this.rootView = rootView;
        this.title = title;
        this.checkboxes = checkboxes;
        this.trackingSwitches = trackingSwitches;
        this.continueButton = continueButton;
        this.toggleTrackingButton = toggleTrackingButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IntroButtonsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static IntroButtonsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added by hand, so bind always sees this layout's own root; parent
        // must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.intro_buttons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IntroButtonsBinding bind(View rootView) {
        int id = 0;
        // id holds the lookup in progress so the throw can name the missing view; the return is
        // reached only when all five lookups succeed.
        missing: {
            id = R.id.title;
            TextView title = rootView.findViewById(id);
            if (title == null) break missing;
            id = R.id.checkboxes;
            View checkboxesView = rootView.findViewById(id);
            if (checkboxesView == null) break missing;
            // The included views are bound as soon as they are found;
            // IntroTrackingInfoBinding.bind casts the view to TextView and throws
            // ClassCastException if it is not one.
            IntroTrackingInfoBinding checkboxes = IntroTrackingInfoBinding.bind(checkboxesView);
            id = R.id.tracking_switches;
            View trackingSwitchesView = rootView.findViewById(id);
            if (trackingSwitchesView == null) break missing;
            IntroTrackingSwitchesBinding trackingSwitches = IntroTrackingSwitchesBinding.bind(trackingSwitchesView);
            id = R.id.continue_button;
            Button continueButton = rootView.findViewById(id);
            if (continueButton == null) break missing;
            id = R.id.toggle_tracking_button;
            Button toggleTrackingButton = rootView.findViewById(id);
            if (toggleTrackingButton == null) break missing;
            // The cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new IntroButtonsBinding((LinearLayout) rootView, title, checkboxes, trackingSwitches, continueButton, toggleTrackingButton);
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
