/*
 * Two-argument callback that calls UiComponents.showGradientBar again with the scope, enabled flag
 * and fraction captured at construction, plus the composer it receives.
 */
package app.camera.dispatch;

import app.ui.compose.UiComponents;

public final class ComposeContentLambda implements se.n_2 {
    public final androidx.compose.foundation.layout.c_2 scope;
    public final boolean enabled;
    public final float fraction;
    public final int changed;

    public ComposeContentLambda(androidx.compose.foundation.layout.c_2 scope, boolean enabled, float fraction, int changed) {
        this.scope = scope;
        this.enabled = enabled;
        this.fraction = fraction;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        v0.n_2 composer = (v0.n_2) composerObj;
        ((Integer) changedObj).getClass();
        // The incoming Integer is only null-checked through getClass, which throws on null. The
        // mask passed on is the stored changed value with its lowest bit forced on, so 6 becomes
        // 7, then run through v0.d_2.W.
        int updatedChanged = v0.d_2.W(this.changed | 1);
        boolean enabled = this.enabled;
        float fraction = this.fraction;
        UiComponents.showGradientBar(this.scope, enabled, fraction, composer, updatedChanged);
        return de.x_2.a;
    }
}
