/*
 * Binds the splash layout: inflate builds the view tree and bind finds the included logo, which it
 * binds through IntroLogoBinding, and the buttons container. bind throws with the missing id's
 * name if either view is absent.
 */
package com.evrerex.oneleicaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.evrerex.oneleicaapp.R;

/** View binding of layout fragment_splash: its root and the views that the code reads. */
public final class FragmentSplashBinding {

    private final FrameLayout rootView;

    /**
     * A nested binding, so its own child views are checked and held by IntroLogoBinding.
     */
    public final IntroLogoBinding splashLogo;
    public final FrameLayout buttonsContainer;

    private FragmentSplashBinding(FrameLayout rootView, IntroLogoBinding splashLogo, FrameLayout buttonsContainer) {
        this.rootView = rootView;
        this.splashLogo = splashLogo;
        this.buttonsContainer = buttonsContainer;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentSplashBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentSplashBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached and added afterwards, so bind gets the layout root; parent
        // must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentSplashBinding bind(View rootView) {
        int id = 0;
        missing: {
            id = R.id.splash_logo;
            View splashLogoView = rootView.findViewById(id);
            if (splashLogoView == null) break missing;
            // The included view is bound before the next lookup, so a missing child inside the
            // logo throws from IntroLogoBinding.bind with that child's id.
            IntroLogoBinding splashLogo = IntroLogoBinding.bind(splashLogoView);
            id = R.id.buttons_container;
            FrameLayout buttonsContainer = rootView.findViewById(id);
            if (buttonsContainer == null) break missing;
            // The cast throws ClassCastException if the layout's root is not a FrameLayout.
            return new FragmentSplashBinding((FrameLayout) rootView, splashLogo, buttonsContainer);
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
