/*
 * Two-argument callback that calls UiComponents.showGradientSpacer again with the captured
 * modifier and size.
 */
package app.camera.dispatch;

import app.ui.compose.UiComponents;

public final class ComposeLambdaWithSize implements se.n_2 {
    public final H0.o_2 modifier;
    public final float size;

    public ComposeLambdaWithSize(H0.o_2 modifier, float size, int unused) {
        this.modifier = modifier;
        this.size = size;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        v0.n_2 composer = (v0.n_2) composerObj;
        ((Integer) changedObj).getClass();
        // Uses the fixed mask 391 regardless of the constructor's arguments.
        int changed = v0.d_2.W(391);
        UiComponents.showGradientSpacer(this.modifier, this.size, composer, changed);
        return de.x_2.a;
    }
}
