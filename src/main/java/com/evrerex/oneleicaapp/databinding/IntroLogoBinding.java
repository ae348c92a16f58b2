/*
 * Binds the intro logo layout: a FrameLayout root holding an included logo mark, bound through
 * IntroLogoMarkBinding, and an ImageView. bind throws with the missing id's name when either view
 * is absent. FragmentSplashBinding reuses this binding for its splash logo.
 */
package com.evrerex.oneleicaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.evrerex.oneleicaapp.R;

/** View binding of layout intro_logo: its root and the views that the code reads. */
public final class IntroLogoBinding {

    private final FrameLayout rootView;

    /**
     * A nested binding whose root is a TextView; IntroLogoMarkBinding.bind casts the view without
     * looking up any children.
     */
    public final IntroLogoMarkBinding logoContainer;
    public final ImageView logo;

    private IntroLogoBinding(FrameLayout rootView, IntroLogoMarkBinding logoContainer, ImageView logo) {
        this.rootView = rootView;
        this.logoContainer = logoContainer;
        this.logo = logo;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static IntroLogoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static IntroLogoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added by hand, so bind always sees this layout's root; parent must
        // be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.intro_logo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IntroLogoBinding bind(View rootView) {
        int id = 0;
        missing: {
            id = R.id.logo_container;
            View logoContainerView = rootView.findViewById(id);
            if (logoContainerView == null) break missing;
            // Bound as soon as it is found, so a wrong view type fails here with
            // ClassCastException before the logo lookup.
            IntroLogoMarkBinding logoContainer = IntroLogoMarkBinding.bind(logoContainerView);
            id = R.id.logo;
            ImageView logo = rootView.findViewById(id);
            if (logo == null) break missing;
            // The cast throws ClassCastException if the layout's root is not a FrameLayout.
            return new IntroLogoBinding((FrameLayout) rootView, logoContainer, logo);
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
