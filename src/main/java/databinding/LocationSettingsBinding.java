/*
 * Gathers the location_settings layout's toolbar, container, label, three option texts and option
 * group behind one object. inflate inflates the layout, optionally adds it to the given parent,
 * then passes it to bind, which looks up each view by id. The private constructor is reached only
 * through bind, so every instance holds all seven views non-null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import com.evrerex.oneleicaapp.R;

/** View binding of layout location_settings: its root and the views that the code reads. */
public final class LocationSettingsBinding {

    private final ConstraintLayout rootView;
    public final Toolbar toolbar;
    public final FrameLayout container;
    public final TextView label;
    public final TextView option1;
    public final TextView option2;
    public final TextView option3;
    public final Group optionsGroup;

    private LocationSettingsBinding(ConstraintLayout rootView, Toolbar toolbar, FrameLayout container, TextView label, TextView option1, TextView option2, TextView option3, Group optionsGroup) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.container = container;
        this.label = label;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.optionsGroup = optionsGroup;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static LocationSettingsBinding inflate(LayoutInflater inflater) {
        // Passes a null parent with attach false, so the three-argument overload never reaches
        // parent.addView.
        return inflate(inflater, null, false);
    }

    public static LocationSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the view afterwards, so bind gets the same root either way.
        // With attachToParent true and a null parent, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.location_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LocationSettingsBinding bind(View rootView) {
        // id holds the last id looked up, so when a lookup fails, the break leaves it holding the
        // missing view's id for the exception message.
        int id = 0;
        missing: {
            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) break missing;
            id = R.id.container;
            FrameLayout container = rootView.findViewById(id);
            if (container == null) break missing;
            id = R.id.label;
            TextView label = rootView.findViewById(id);
            if (label == null) break missing;
            id = R.id.option1;
            TextView option1 = rootView.findViewById(id);
            if (option1 == null) break missing;
            id = R.id.option2;
            TextView option2 = rootView.findViewById(id);
            if (option2 == null) break missing;
            id = R.id.option3;
            TextView option3 = rootView.findViewById(id);
            if (option3 == null) break missing;
            id = R.id.options_group;
            Group optionsGroup = rootView.findViewById(id);
            if (optionsGroup == null) break missing;
            return new LocationSettingsBinding((ConstraintLayout) rootView, toolbar, container, label, option1, option2, option3, optionsGroup);
        }
        // Reached only through break missing. getResourceName turns the id into its resource name,
        // for example the label id when label was not found.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
