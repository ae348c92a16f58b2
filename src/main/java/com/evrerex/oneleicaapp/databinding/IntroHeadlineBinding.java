/*
 * Binds the intro headline layout, whose root is a single TextView with no child lookups; inflate
 * builds the view and bind wraps it.
 */
package com.evrerex.oneleicaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.evrerex.oneleicaapp.R;

/** View binding of layout intro_headline: its root and the views that the code reads. */
public final class IntroHeadlineBinding {

    private final TextView rootView;


    private IntroHeadlineBinding(TextView rootView) {
        this.rootView = rootView;
    }

    public TextView getRoot() {
        return rootView;
    }

    public static IntroHeadlineBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static IntroHeadlineBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.intro_headline, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Nothing is looked up, so the only check is the cast, which throws ClassCastException for a
     * non-TextView; a null view passes the cast and yields a binding with a null root.
     */
    public static IntroHeadlineBinding bind(View rootView) {
        return new IntroHeadlineBinding((TextView) rootView);
    }
}
