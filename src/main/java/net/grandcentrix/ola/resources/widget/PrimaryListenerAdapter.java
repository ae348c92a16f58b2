/*
 * Adapts a two-argument callback, taking the SegmentedButton and a RadioButton, into the
 * one-argument function that SegmentedButton stores as its select listener. On every call, the
 * SegmentedButton bound at construction is passed as the first argument. invoke forwards the
 * clicked button and returns Unit. select calls it with the newly checked button, but only when
 * listeners are delegated.
 */
package net.grandcentrix.ola.resources.widget;

import android.widget.RadioButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class PrimaryListenerAdapter extends Lambda<Unit> implements Function1<RadioButton, Unit> {

    final Function2<? super SegmentedButton, ? super RadioButton, Unit> block;
    final SegmentedButton button;


    public final void invokeButton(RadioButton it) {
        block.invoke(button, it);
    }

    PrimaryListenerAdapter(Function2<? super SegmentedButton, ? super RadioButton, Unit> block, SegmentedButton segmentedButton) {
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
