/*
 * Carries four views of a connection-error layout as final fields; whoever builds it finds the
 * views, since the class looks nothing up itself.
 */
package Ob;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/** View binding of view_connection_error: the views ConnectionErrorView looks up. */
public final class ExposureViewBinding {
    public final ImageView icon;
    public final Button button;
    public final TextView desc;
    public final TextView title;

    public ExposureViewBinding(ImageView icon, Button button, TextView desc, TextView title) {
        this.icon = icon;
        this.button = button;
        this.desc = desc;
        this.title = title;
    }
}
