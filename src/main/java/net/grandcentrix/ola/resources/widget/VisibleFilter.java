/*
 * Shared stateless predicate keeping only VISIBLE views; setClickListeners uses it so only
 * children visible at that moment receive the click listener.
 */
package net.grandcentrix.ola.resources.widget;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class VisibleFilter extends Lambda<Boolean> implements Function1<View, Boolean> {
    public static final VisibleFilter INSTANCE = new VisibleFilter();

    @Override
    public final Boolean invoke(View it) {
        return it.getVisibility() == View.VISIBLE;
    }

    VisibleFilter() {
        super(1);
    }
}
