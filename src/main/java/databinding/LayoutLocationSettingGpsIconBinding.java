/*
 * Wraps layout_location_setting_gps_icon, whose root is a single TextView, and gives it the usual
 * inflate and bind entry points. There are no child views to look up, so getRoot is the only view
 * it exposes.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.evrerex.oneleicaapp.R;

/** View binding of layout layout_location_setting_gps_icon: its root and the views that the code reads. */
public final class LayoutLocationSettingGpsIconBinding {

    private final TextView rootView;

    private LayoutLocationSettingGpsIconBinding(TextView rootView) {
        this.rootView = rootView;
    }

    public TextView getRoot() {
        return rootView;
    }

    /**
     * The one-argument form inflates with no parent and never attaches.
     */
    public static LayoutLocationSettingGpsIconBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutLocationSettingGpsIconBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false lets the parent's layout params apply, while attaching is
        // left to the explicit addView below.
        View root = inflater.inflate(R.layout.layout_location_setting_gps_icon, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutLocationSettingGpsIconBinding bind(View rootView) {
        // bind only casts; a root of any other view type throws ClassCastException.
        return new LayoutLocationSettingGpsIconBinding((TextView) rootView);
    }
}
