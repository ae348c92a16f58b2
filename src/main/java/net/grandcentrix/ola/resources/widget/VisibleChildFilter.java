/*
 * Stateless predicate, shared through INSTANCE, that keeps only VISIBLE views; SegmentedButton
 * uses it when restyling children and finding the first visible one.
 */
package net.grandcentrix.ola.resources.widget;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class VisibleChildFilter extends Lambda<Boolean> implements Function1<View, Boolean> {

    public static final VisibleChildFilter INSTANCE = new VisibleChildFilter();

    @Override
    public final Boolean invoke(View it) {
        return it.getVisibility() == View.VISIBLE;
    }

    VisibleChildFilter() {
        super(1);
    }
}
