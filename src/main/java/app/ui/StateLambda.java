/*
 * Two-argument composable callback that renders the primary content of a modal bottom sheet for
 * kind 0 and the secondary content for any other kind. Either way it passes the same captured
 * modifier, colors, text style, shape and changed value.
 */
package app.ui;

import H0.o_2;

import app.util2.ModalBottomSheetContent;

import de.x_2;

import h0.Q_2;

import se.n_2;

public final class StateLambda implements n_2 {
    public final int kind;
    public final o_2 modifier;
    public final n0.d_2 colors;
    public final Q_2 textStyle;
    public final D0.d_2 shape;
    public final int flags;
    public final int changed;

    public StateLambda(o_2 modifier, n0.d_2 colors, Q_2 textStyle, D0.d_2 shape, int flags, int changed, int kind) {
        this.kind = kind;
        this.modifier = modifier;
        this.colors = colors;
        this.textStyle = textStyle;
        this.shape = shape;
        this.flags = flags;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                // p2 must be a non-null Integer, or the cast and getClass throw.
                v0.n_2 composer = (v0.n_2) p1;
                ((Integer) p2).getClass();
                // The stored flags are ORed with 1 before going to W, so W always receives a value
                // with bit 0 set; for example, flags 4 becomes W(5).
                int updatedFlags = v0.d_2.W(this.flags | 1);
                D0.d_2 shape = this.shape;
                int changed = this.changed;
                ModalBottomSheetContent.PrimaryContent(this.modifier, this.colors, this.textStyle, shape, composer, updatedFlags, changed);
                return x_2.a;
            default:
                composer = (v0.n_2) p1;
                ((Integer) p2).getClass();
                updatedFlags = v0.d_2.W(this.flags | 1);
                shape = this.shape;
                changed = this.changed;
                ModalBottomSheetContent.SecondaryContent(this.modifier, this.colors, this.textStyle, shape, composer, updatedFlags, changed);
        }
        return x_2.a;
    }
}
