/*
 * Two-argument composable callback that shows its text either as a Label (kind 0) or as a Caption
 * (any other kind), with x_2.a as the result.
 */
package app.ui;

import H0.l;

import app.camera.util.CaptureController;
import app.util2.LabelComposables;

import de.x_2;

import se.n_2;

public final class TextLambda implements n_2 {
    public final int kind;
    public final String text;
    public final l style;

    public TextLambda(String text, l style, int changed, int kind) {
        this.kind = kind;
        this.text = text;
        this.style = style;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        v0.n_2 composer;
        int updatedFlags;
        switch (this.kind) {
            case 0:
                // Only text and the l argument reach the call, and W always receives 1. p2 must be
                // a non-null Integer, or the getClass check throws.
                composer = (v0.n_2) p1;
                ((Integer) p2).getClass();
                updatedFlags = v0.d_2.W(1);
                LabelComposables.Label(this.text, this.style, composer, updatedFlags);
                break;
            default:
                composer = (v0.n_2) p1;
                ((Integer) p2).getClass();
                updatedFlags = v0.d_2.W(1);
                CaptureController.Caption(this.text, this.style, composer, updatedFlags);
        }
        return x_2.a;
    }
}
