/*
 * Wraps layout activity_whats_new, whose root is a FragmentContainerView, and hands it out through
 * getRoot. inflate builds the layout, adds it to the parent if asked, then passes it to bind,
 * which casts the root.
 */
package promobinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentContainerView;
import com.evrerex.oneleicaapp.R;

/** View binding of layout activity_whats_new: its root, the navigation host. */
public final class ActivityWhatsNewBinding {

    private final FragmentContainerView rootView;

    private ActivityWhatsNewBinding(FragmentContainerView rootView) {
        this.rootView = rootView;
    }

    public FragmentContainerView getRoot() {
        return rootView;
    }

    public static ActivityWhatsNewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityWhatsNewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with false returns the layout's own root rather than the parent. The next step
        // attaches it when asked. With attachToParent true and a null parent, addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_whats_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityWhatsNewBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root that is not a FragmentContainerView throws ClassCastException here.
        return new ActivityWhatsNewBinding((FragmentContainerView) rootView);
    }
}
