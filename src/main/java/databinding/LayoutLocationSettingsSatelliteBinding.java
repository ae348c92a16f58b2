/*
 * Wraps layout_location_settings_satellite, whose root is one TextView. Inflating and binding both
 * give a holder exposing only that root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.evrerex.oneleicaapp.R;

/** View binding of layout layout_location_settings_satellite: its root and the views that the code reads. */
public final class LayoutLocationSettingsSatelliteBinding {

    private final TextView rootView;

    private LayoutLocationSettingsSatelliteBinding(TextView rootView) {
        this.rootView = rootView;
    }

    public TextView getRoot() {
        return rootView;
    }

    /**
     * Inflates detached with no parent; the caller adds the view where needed.
     */
    public static LayoutLocationSettingsSatelliteBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutLocationSettingsSatelliteBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with parent's layout params but defers attaching to the explicit addView below.
        View root = inflater.inflate(R.layout.layout_location_settings_satellite, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutLocationSettingsSatelliteBinding bind(View rootView) {
        // bind only casts, throwing ClassCastException if the root is not a TextView.
        return new LayoutLocationSettingsSatelliteBinding((TextView) rootView);
    }
}
