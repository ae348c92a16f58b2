/*
 * Wraps layout_location_settings_no_support, whose root is a single TextView. Inflate and bind
 * both produce a holder whose only view is that root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.evrerex.oneleicaapp.R;

/** View binding of layout layout_location_settings_no_support: its root and the views that the code reads. */
public final class LayoutLocationSettingsNoSupportBinding {

    private final TextView rootView;

    private LayoutLocationSettingsNoSupportBinding(TextView rootView) {
        this.rootView = rootView;
    }

    public TextView getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and attachToParent false.
     */
    public static LayoutLocationSettingsNoSupportBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutLocationSettingsNoSupportBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is created with the parent's layout params but never attached by inflate
        // itself; the addView below does that.
        View root = inflater.inflate(R.layout.layout_location_settings_no_support, parent, false);
        if (attachToParent) {
            // A null parent combined with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutLocationSettingsNoSupportBinding bind(View rootView) {
        // bind does no lookup; it throws ClassCastException if the root is not a TextView.
        return new LayoutLocationSettingsNoSupportBinding((TextView) rootView);
    }
}
