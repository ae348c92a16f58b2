/*
 * Two-argument callback that calls UiComponents.showMessageCard again with the title, message,
 * selected flag, modifier and click handler captured at construction.
 */
package app.camera.dispatch;

import app.ui.compose.UiComponents;

public final class ComposeContentLambdaWithState implements se.n_2 {
    public final String title;
    public final String message;
    public final boolean selected;
    public final H0.o_2 modifier;
    public final se.a_2 onClick;
    public final int changed;

    public ComposeContentLambdaWithState(String title, String message, boolean selected, H0.o_2 modifier, se.a_2 onClick, int changed) {
        this.title = title;
        this.message = message;
        this.selected = selected;
        this.modifier = modifier;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        v0.n_2 composer = (v0.n_2) composerObj;
        ((Integer) changedObj).getClass();
        // composerObj must be a v0.n_2 and changedObj a non-null Integer, or the cast or getClass
        // throws. The mask is the stored changed value with bit 0 set, so 0 becomes 1 and 4
        // becomes 5.
        int updatedChanged = v0.d_2.W(this.changed | 1);
        H0.o_2 modifier = this.modifier;
        se.a_2 onClick = this.onClick;
        UiComponents.showMessageCard(this.title, this.message, this.selected, modifier, onClick, composer, updatedChanged);
        return de.x_2.a;
    }
}
