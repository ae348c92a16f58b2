/*
 * Gathers the scaffold_activity layout's coordinator root with its content, header, sheet, bottom
 * and two hidden-on-start views. inflate inflates the layout, adds it to the parent on request,
 * and hands it to bind. bind looks up the six child views by id and is the only caller of the
 * private constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.evrerex.oneleicaapp.R;

/** View binding of layout scaffold_activity: its root and the views that the code reads. */
public final class ScaffoldActivityBinding {

    private final CoordinatorLayout rootView;

    /**
     * Same object as rootView: the constructor assigns both from its first argument, so main needs
     * no lookup of its own.
     */
    public final CoordinatorLayout main;
    public final FrameLayout content;
    public final FrameLayout header;
    public final View hiddenOnStartPrimary;
    public final View hiddenOnStartSecondary;
    public final FrameLayout sheet;
    public final FrameLayout bottom;

    private ScaffoldActivityBinding(CoordinatorLayout rootView, FrameLayout content, FrameLayout header, View hiddenOnStartPrimary, View hiddenOnStartSecondary, FrameLayout sheet, FrameLayout bottom) {
        this.rootView = rootView;
        this.main = rootView;
        this.content = content;
        this.header = header;
        this.hiddenOnStartPrimary = hiddenOnStartPrimary;
        this.hiddenOnStartSecondary = hiddenOnStartSecondary;
        this.sheet = sheet;
        this.bottom = bottom;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ScaffoldActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ScaffoldActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false and added by hand, so bind receives the inflated layout
        // itself. With attachToParent true and a null parent, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.scaffold_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScaffoldActivityBinding bind(View rootView) {
        // Lookups run in field order and stop at the first missing view; id then still holds that
        // view's id. For example, if content and header are found but sheet is not, it holds the
        // sheet id.
        int id = 0;
        missing: {
            id = R.id.content;
            FrameLayout content = rootView.findViewById(id);
            if (content == null) break missing;
            id = R.id.header;
            FrameLayout header = rootView.findViewById(id);
            if (header == null) break missing;
            id = R.id.hidden_on_start_primary;
            View hiddenOnStartPrimary = rootView.findViewById(id);
            if (hiddenOnStartPrimary == null) break missing;
            id = R.id.hidden_on_start_secondary;
            View hiddenOnStartSecondary = rootView.findViewById(id);
            if (hiddenOnStartSecondary == null) break missing;
            id = R.id.sheet;
            FrameLayout sheet = rootView.findViewById(id);
            if (sheet == null) break missing;
            id = R.id.bottom;
            FrameLayout bottom = rootView.findViewById(id);
            if (bottom == null) break missing;
            // A root that is not a CoordinatorLayout fails this cast with ClassCastException,
            // after all six lookups have passed.
            return new ScaffoldActivityBinding((CoordinatorLayout) rootView, content, header, hiddenOnStartPrimary, hiddenOnStartSecondary, sheet, bottom);
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
