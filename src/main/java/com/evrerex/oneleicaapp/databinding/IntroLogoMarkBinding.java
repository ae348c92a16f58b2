/*
 * Binds the intro logo mark layout, whose root is a single TextView with no child lookups; inflate
 * builds the view and bind wraps it.
 */
package com.evrerex.oneleicaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.evrerex.oneleicaapp.R;

/** View binding of layout intro_logo_mark: its root and the views that the code reads. */
public final class IntroLogoMarkBinding {

    private final TextView rootView;


    private IntroLogoMarkBinding(TextView rootView) {
        this.rootView = rootView;
    }

    public TextView getRoot() {
        return rootView;
    }

    public static IntroLogoMarkBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static IntroLogoMarkBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.intro_logo_mark, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The cast is the only check and throws ClassCastException for a non-TextView; a null view
     * yields a binding with a null root.
     */
    public static IntroLogoMarkBinding bind(View rootView) {
        return new IntroLogoMarkBinding((TextView) rootView);
    }
}
