/*
 * Dispatches one composable call by kind: kind 0 shows a warning through WarningType.show with the
 * stored index and target, and kind 1 draws AlbumSelectorButton with the target as its Function1
 * callback. The three-argument constructor gives kind 0 and the Function1 constructor gives kind
 * 1.
 */
package ui.compose;

import app.albums.AlbumSelectorKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import warning.WarningType;

public final class ComposeDispatchLambda implements Function2 {
    public final int kind;
    public final Object target;
    public final int index;

    public ComposeDispatchLambda(int kind, int index, Object target) {
        this.kind = 0;
        this.target = target;
        this.index = index;
    }

    public ComposeDispatchLambda(Function1 target, int index) {
        this.kind = 1;
        this.target = target;
        this.index = index;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        v0.n_2 composer = (v0.n_2) arg1;
        switch (this.kind) {
            case 0:
                // Kind 0 always passes v0.d_2.W(1), and neither branch reads arg2.
                int flags = v0.d_2.W(1);
                WarningType.show(flags, this.index, this.target, composer);
                return Unit.INSTANCE;
            default:
                // index | 1 sets the lowest bit: an index of 4 gives 5, while 5 stays 5.
                int changedFlags = v0.d_2.W(this.index | 1);
                Function1 onSelect = (Function1) this.target;
                AlbumSelectorKt.AlbumSelectorButton(onSelect, composer, changedFlags);
                return Unit.INSTANCE;
        }
    }
}
