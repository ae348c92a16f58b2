/*
 * Wraps layout_location_settings_grey_satellite, a layout whose root is one TextView. Inflating
 * and binding both yield a holder that exposes only that root through getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.evrerex.oneleicaapp.R;

/** View binding of layout layout_location_settings_grey_satellite: its root and the views that the code reads. */
public final class LayoutLocationSettingsGreySatelliteBinding {

    private final TextView rootView;

    private LayoutLocationSettingsGreySatelliteBinding(TextView rootView) {
        this.rootView = rootView;
    }

    public TextView getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent and without attaching; the caller places the view.
     */
    public static LayoutLocationSettingsGreySatelliteBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutLocationSettingsGreySatelliteBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false is passed even when attaching is wanted, so parent's layout params are used and
        // the addView below does the attaching.
        View root = inflater.inflate(R.layout.layout_location_settings_grey_satellite, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true but parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutLocationSettingsGreySatelliteBinding bind(View rootView) {
        // No lookups happen, and a non-TextView root fails with ClassCastException.
        return new LayoutLocationSettingsGreySatelliteBinding((TextView) rootView);
    }
}
