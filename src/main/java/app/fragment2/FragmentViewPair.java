/*
 * View binding for the entry layout, exposing its root FragmentContainerView through two fields
 * and through getRoot.
 */
package app.fragment2;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.evrerex.feature.qualara.R;

public final class FragmentViewPair implements ViewBinding {
    public final FragmentContainerView first;
    public final FragmentContainerView second;

    public FragmentViewPair(FragmentContainerView first, FragmentContainerView second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Inflates the entry layout, whose root is the one FragmentContainerView held twice.
     */
    public static FragmentViewPair inflate(LayoutInflater inflater) {
        // The layout is inflated without a parent and not attached, so the caller must add the
        // returned root to a view hierarchy itself.
        FragmentContainerView root =
                (FragmentContainerView) inflater.inflate(R.layout.activity_qualara_entry, null, false);
        return new FragmentViewPair(root, root);
    }

    @Override
    public View getRoot() {
        // When the binding is built by inflate, first and second are the same view, so either
        // would serve.
        return first;
    }
}
