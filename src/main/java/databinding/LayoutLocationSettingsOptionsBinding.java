/*
 * Binds layout_location_settings_options, a LinearLayout that holds the GPS, compass and altimeter
 * icons. The view comes from inflating the layout or from an existing view. bind checks each icon
 * in turn and stops at the first missing one, so the holder is never built with a null icon.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.evrerex.oneleicaapp.R;

/** View binding of layout layout_location_settings_options: its root and the views that the code reads. */
public final class LayoutLocationSettingsOptionsBinding {

    private final LinearLayout rootView;
    public final ImageView gpsIcon;
    public final ImageView compassIcon;
    public final ImageView altimeterIcon;

    private LayoutLocationSettingsOptionsBinding(LinearLayout rootView, ImageView gpsIcon, ImageView compassIcon, ImageView altimeterIcon) {
        this.rootView = rootView;
        this.gpsIcon = gpsIcon;
        this.compassIcon = compassIcon;
        this.altimeterIcon = altimeterIcon;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutLocationSettingsOptionsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutLocationSettingsOptionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with parent's layout params but not attached; attaching happens only through
        // the addView below.
        View root = inflater.inflate(R.layout.layout_location_settings_options, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutLocationSettingsOptionsBinding bind(View rootView) {
        // id always holds the id being looked up, so once a lookup returns null and the labeled
        // block is left, the exception names exactly the view that was missing.
        int id = 0;
        missing: {
            id = R.id.gps_icon;
            ImageView gpsIcon = rootView.findViewById(id);
            if (gpsIcon == null) break missing;
            id = R.id.compass_icon;
            ImageView compassIcon = rootView.findViewById(id);
            if (compassIcon == null) break missing;
            id = R.id.altimeter_icon;
            ImageView altimeterIcon = rootView.findViewById(id);
            if (altimeterIcon == null) break missing;
            // Reached only when all three icons were found; the root cast happens last and throws
            // ClassCastException if the root is not a LinearLayout.
            return new LayoutLocationSettingsOptionsBinding((LinearLayout) rootView, gpsIcon, compassIcon, altimeterIcon);
        }
        // getResourceName turns the numeric id into its package:type/name form, for example a
        // missing compass icon is reported by its compass_icon name rather than a number.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
