/*
 * Binds the main header layout. inflate builds the view tree and passes it to bind, which looks up
 * six child views by id. bind then either returns a binding that holds them or throws, naming the
 * first id it could not find. The root LinearLayout is exposed both through getRoot and through
 * the mainHeader field.
 */
package com.evrerex.oneleicaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evrerex.oneleicaapp.R;

/** View binding of layout main_header_fragment: its root and the views that the code reads. */
public final class FragmentMainHeaderBinding {

    private final LinearLayout rootView;

    public final ImageView mainHeaderBrand;
    public final TextView mainHeaderBrandedText;
    public final Button mainHeaderLooksButton;
    public final Button mainHeaderSettingsButton;
    public final TextView title;
    public final View leicaLooksNewIndicator;

    /**
     * The same object as rootView, published under a second public name.
     */
    public final LinearLayout mainHeader;

    private FragmentMainHeaderBinding(LinearLayout rootView, ImageView mainHeaderBrand, TextView mainHeaderBrandedText, Button mainHeaderLooksButton, Button mainHeaderSettingsButton, TextView title, View leicaLooksNewIndicator) {
        this.rootView = rootView;
        this.mainHeaderBrand = mainHeaderBrand;
        this.mainHeaderBrandedText = mainHeaderBrandedText;
        this.mainHeaderLooksButton = mainHeaderLooksButton;
        this.mainHeaderSettingsButton = mainHeaderSettingsButton;
        this.title = title;
        this.leicaLooksNewIndicator = leicaLooksNewIndicator;
        this.mainHeader = rootView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentMainHeaderBinding inflate(LayoutInflater inflater) {
        // With a null parent, the layout params declared on the XML root are not applied to the
        // inflated view.
        return inflate(inflater, null, false);
    }

    public static FragmentMainHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated with attachToParent false and added afterwards, so bind always
        // receives the layout's own root and not the parent that inflate returns on attach; parent
        // must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.main_header_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentMainHeaderBinding bind(View rootView) {
        // id tracks the lookup in progress, so the throw after the labeled block can name the view
        // that was missing.
        int id = 0;
        // Any break missing jumps past the return to the throw; reaching the return means all six
        // views were found.
        missing: {
            id = R.id.main_header_brand;
            ImageView mainHeaderBrand = rootView.findViewById(id);
            if (mainHeaderBrand == null) break missing;
            id = R.id.main_header_branded_text;
            TextView mainHeaderBrandedText = rootView.findViewById(id);
            if (mainHeaderBrandedText == null) break missing;
            id = R.id.main_header_looks_button;
            Button mainHeaderLooksButton = rootView.findViewById(id);
            if (mainHeaderLooksButton == null) break missing;
            id = R.id.main_header_settings_button;
            Button mainHeaderSettingsButton = rootView.findViewById(id);
            if (mainHeaderSettingsButton == null) break missing;
            id = R.id.title;
            TextView title = rootView.findViewById(id);
            if (title == null) break missing;
            id = R.id.leica_looks_new_indicator;
            View leicaLooksNewIndicator = rootView.findViewById(id);
            if (leicaLooksNewIndicator == null) break missing;
            // The cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new FragmentMainHeaderBinding((LinearLayout) rootView, mainHeaderBrand, mainHeaderBrandedText, mainHeaderLooksButton, mainHeaderSettingsButton, title, leicaLooksNewIndicator);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
