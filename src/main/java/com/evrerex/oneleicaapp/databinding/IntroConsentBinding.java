/*
 * Binds the intro consent layout: a LinearLayout root holding an included headline, bound through
 * IntroHeadlineBinding, and a content TextView. bind throws with the missing id's name when either
 * view is absent.
 */
package com.evrerex.oneleicaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evrerex.oneleicaapp.R;

/** View binding of layout intro_consent: its root and the views that the code reads. */
public final class IntroConsentBinding {

    private final LinearLayout rootView;

    public final IntroHeadlineBinding header;
    public final TextView content;

    private IntroConsentBinding(LinearLayout rootView, IntroHeadlineBinding header, TextView content) {
        this.rootView = rootView;
        this.header = header;
        this.content = content;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IntroConsentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static IntroConsentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added by hand, so bind always sees this layout's root; parent must
        // be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.intro_consent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IntroConsentBinding bind(View rootView) {
        int id = 0;
        missing: {
            id = R.id.header;
            View headerView = rootView.findViewById(id);
            if (headerView == null) break missing;
            // IntroHeadlineBinding.bind only casts the view, so it throws ClassCastException if
            // the header's root is not a TextView.
            IntroHeadlineBinding header = IntroHeadlineBinding.bind(headerView);
            id = R.id.content;
            TextView content = rootView.findViewById(id);
            if (content == null) break missing;
            // The cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new IntroConsentBinding((LinearLayout) rootView, header, content);
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
