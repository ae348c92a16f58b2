/*
 * Frame view that shows a connection error. The constructor inflates view_connection_error, adds
 * the result as a child and binds the icon, button, description and title into an
 * ExposureViewBinding. It throws if any of these views is absent. The setters for title, icon and
 * desc store a resource id and push it to the bound view only when the id is positive. Each getter
 * returns the last stored id.
 */
package app.gallery;

import Ob.ExposureViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.evrerex.oneleicaapp.R;
import com.evrerex.oneleicaapp.connection.recentconnections.ErrorActivity;

public final class ConnectionErrorView extends FrameLayout {
    public final ExposureViewBinding binding;

    public ConnectionErrorView(ErrorActivity activity) {
        super(activity, null, 0);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without attaching, then added explicitly on the next line.
        View root = inflater.inflate(R.layout.view_connection_error, this, false /* attachToRoot */);
        this.addView(root);

        // Holds the id being looked up, so the error names the first view that is missing. For
        // example, if the icon is found but the button is not, the id is still
        // connection_error_button.
        int viewId;
        ImageView iconView = (ImageView) root.findViewById(R.id.connection_error_icon);
        if (iconView != null) {
            viewId = R.id.connection_error_button;
            Button buttonCancel = (Button) root.findViewById(R.id.connection_error_button);
            if (buttonCancel != null) {
                viewId = R.id.connection_error_desc;
                TextView descView = (TextView) root.findViewById(R.id.connection_error_desc);
                if (descView != null) {
                    viewId = R.id.connection_error_title;
                    TextView titleView = (TextView) root.findViewById(R.id.connection_error_title);
                    if (titleView != null) {
                        ConstraintLayout layout = (ConstraintLayout) root;
                        this.binding = new ExposureViewBinding(iconView, buttonCancel, descView, titleView);
                        return;
                    }
                }
            }
        } else {
            // The icon is looked up first, so its absence is reported before any other view is
            // checked.
            viewId = R.id.connection_error_icon;
        }

        // The message carries the full resource name of the missing id.
        String missingId = "Missing required view with ID: ".concat(root.getResources().getResourceName(viewId));
        throw new NullPointerException(missingId);
    }

    public final int getDesc() {
        return this.desc;
    }

    public final void setDesc(int value) {
        this.desc = value;
        // Zero or a negative id is still stored, but the text on screen stays unchanged.
        if (value > 0) {
            TextView descView = this.binding.desc;
            descView.setText(this.getContext().getString(value));
        }
    }

    public final int getIcon() {
        return this.icon;
    }

    public final void setIcon(int value) {
        this.icon = value;
        // As with desc, only positive ids reach the image view.
        if (value > 0) {
            this.binding.icon.setImageResource(value);
        }
    }

    public final int getTitle() {
        return this.title;
    }

    public final void setTitle(int value) {
        this.title = value;
        if (value > 0) {
            this.binding.title.setText(this.getContext().getString(value));
        }
    }

    /**
     * All three ids start at 0 until a setter runs, so the getters return 0 for fields that were
     * never set.
     */
    public int title;
    public int icon;
    public int desc;
}
