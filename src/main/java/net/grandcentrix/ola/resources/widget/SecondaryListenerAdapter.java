/*
 * Adapts a two-argument callback, taking the SegmentedButton and a RadioButton, into the
 * one-argument function that SegmentedButton stores as its deselect listener, binding the
 * SegmentedButton as the first argument. select invokes it with the previously checked button. In
 * exclusive mode, reselect also invokes it with the button that was tapped again.
 */
package net.grandcentrix.ola.resources.widget;

import android.widget.RadioButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class SecondaryListenerAdapter extends Lambda<Unit> implements Function1<RadioButton, Unit> {
    final Function2<? super SegmentedButton, ? super RadioButton, Unit> block;
    final SegmentedButton button;


    public final void invokeButton(RadioButton it) {
        block.invoke(button, it);
    }

    SecondaryListenerAdapter(Function2<? super SegmentedButton, ? super RadioButton, Unit> block, SegmentedButton segmentedButton) {
        super(1);
        this.block = block;
        this.button = segmentedButton;
    }

    @Override
    public Unit invoke(RadioButton radioButton) {
        invokeButton(radioButton);
        return Unit.INSTANCE;
    }
}
