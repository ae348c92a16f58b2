/*
 * Binds the intro login layout. bind finds two included layouts and binds them through their own
 * bindings, then finds a label, a buttons container, the login and skip buttons and a footer text.
 * It throws, naming the first id missing. inflate builds the tree detached and passes it to bind,
 * adding the result to parent only when asked.
 */
package com.evrerex.oneleicaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evrerex.oneleicaapp.R;

/** View binding of layout intro_login: its root and the views that the code reads. */
public final class IntroLoginBinding {

    private final FrameLayout rootView;

    /**
     * Despite the container name, this holds an IntroLogoMarkBinding, whose root is a TextView.
     */
    public final IntroLogoMarkBinding simpleLogoContainer;
    /**
     * A second use of the headline layout; its TextView root is reached through
     * simpleHeadline.getRoot().
     */
    public final IntroHeadlineBinding simpleHeadline;
    public final TextView regularLabel;
    public final LinearLayout buttonsContainer;
    public final Button loginButton;
    public final Button skipButton;
    public final TextView footerContainer;

    private IntroLoginBinding(FrameLayout rootView, IntroLogoMarkBinding simpleLogoContainer, IntroHeadlineBinding simpleHeadline, TextView regularLabel, LinearLayout buttonsContainer, Button loginButton, Button skipButton, TextView footerContainer) {
        this.rootView = rootView;
        this.simpleLogoContainer = simpleLogoContainer;
        this.simpleHeadline = simpleHeadline;
        this.regularLabel = regularLabel;
        this.buttonsContainer = buttonsContainer;
        this.loginButton = loginButton;
        this.skipButton = skipButton;
        this.footerContainer = footerContainer;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static IntroLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static IntroLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added by hand, so bind always gets this layout's own root; parent
        // must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.intro_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IntroLoginBinding bind(View rootView) {
        int id = 0;
        // id records the lookup in progress so the throw can name the missing view; the return is
        // reached only when all seven lookups succeed.
        missing: {
            id = R.id.simple_logo_container;
            View simpleLogoContainerView = rootView.findViewById(id);
            if (simpleLogoContainerView == null) break missing;
            // The included view is bound before the next lookup, so a non-TextView here throws
            // ClassCastException from IntroLogoMarkBinding.bind.
            IntroLogoMarkBinding simpleLogoContainer = IntroLogoMarkBinding.bind(simpleLogoContainerView);
            id = R.id.simple_headline;
            View simpleHeadlineView = rootView.findViewById(id);
            if (simpleHeadlineView == null) break missing;
            IntroHeadlineBinding simpleHeadline = IntroHeadlineBinding.bind(simpleHeadlineView);
            id = R.id.regular_label;
            TextView regularLabel = rootView.findViewById(id);
            if (regularLabel == null) break missing;
            id = R.id.buttons_container;
            // buttons_container is typed LinearLayout here, while FragmentSplashBinding looks up
            // the same id name as a FrameLayout, so each layout must declare the matching view
            // type.
            LinearLayout buttonsContainer = rootView.findViewById(id);
            if (buttonsContainer == null) break missing;
            id = R.id.login_button;
            Button loginButton = rootView.findViewById(id);
            if (loginButton == null) break missing;
            id = R.id.skip_button;
            Button skipButton = rootView.findViewById(id);
            if (skipButton == null) break missing;
            id = R.id.footer_container;
            TextView footerContainer = rootView.findViewById(id);
            if (footerContainer == null) break missing;
            // The cast throws ClassCastException if the layout's root is not a FrameLayout.
            return new IntroLoginBinding((FrameLayout) rootView, simpleLogoContainer, simpleHeadline, regularLabel, buttonsContainer, loginButton, skipButton, footerContainer);
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
