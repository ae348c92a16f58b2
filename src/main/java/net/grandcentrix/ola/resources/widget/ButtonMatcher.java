/*
 * Predicate that is true only when the view equals the RadioButton given at construction;
 * SegmentedButton.select passes it to filterNot so every other child gets hidden in exclusive
 * mode.
 */
package net.grandcentrix.ola.resources.widget;

import android.view.View;
import android.widget.RadioButton;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ButtonMatcher extends Lambda<Boolean> implements Function1<View, Boolean> {
    final RadioButton button;

    @Override
    public final Boolean invoke(View it) {
        return Intrinsics.areEqual(it, button);
    }

    ButtonMatcher(RadioButton radioButton) {
        super(1);
        this.button = radioButton;
    }
}
