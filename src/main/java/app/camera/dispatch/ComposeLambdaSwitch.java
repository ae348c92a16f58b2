/*
 * Draws a toggle icon, a button row or a footer button, chosen by type. Each uses a checked flag,
 * an int, a modifier and a click handler captured at construction.
 */
package app.camera.dispatch;

import app.camera.util.ButtonRowKt;
import app.camera.util.LookPickerScreenKt;
import app.ui.compose.UiComponents;

public final class ComposeLambdaSwitch implements se.n_2 {
    public final int type;
    public final boolean checked;
    public final int value;
    public final H0.o_2 modifier;
    public final se.a_2 onClick;

    /**
     * Always type 0; here value is data for showToggleIcon, not a changed mask.
     */
    public ComposeLambdaSwitch(boolean checked, int value, H0.o_2 modifier, se.a_2 onClick, int unused) {
        this.type = 0;
        this.checked = checked;
        this.value = value;
        this.modifier = modifier;
        this.onClick = onClick;
    }

    /**
     * The caller picks the type: 1 gives ButtonRow, and anything other than 0 or 1 gives
     * FooterButton. In both of these, value is used as the changed mask with bit 0 forced on.
     */
    public ComposeLambdaSwitch(boolean checked, se.a_2 onClick, H0.o_2 modifier, int value, int type) {
        this.type = type;
        this.checked = checked;
        this.onClick = onClick;
        this.modifier = modifier;
        this.value = value;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (this.type) {
            case 0: {
                v0.n_2 composer = (v0.n_2) composerObj;
                ((Integer) changedObj).getClass();
                // The toggle branch uses the fixed mask 385 rather than a stored one.
                int changed = v0.d_2.W(385);
                UiComponents.showToggleIcon(this.checked, this.value, this.modifier, this.onClick, composer, changed);
                return de.x_2.a;
            }
            case 1: {
                v0.n_2 composer = (v0.n_2) composerObj;
                ((Integer) changedObj).getClass();
                int changed = v0.d_2.W(this.value | 1);
                ButtonRowKt.ButtonRow(changed, this.modifier, this.onClick, composer, this.checked);
                return de.x_2.a;
            }
            default: {
                v0.n_2 composer = (v0.n_2) composerObj;
                ((Integer) changedObj).getClass();
                int changed = v0.d_2.W(this.value | 1);
                // The modifier is cast to H0.l, so this branch needs the constructor to have
                // received that subtype, or the cast throws.
                LookPickerScreenKt.FooterButton(this.checked, this.onClick, (H0.l) this.modifier, composer, changed);
                return de.x_2.a;
            }
        }
    }
}
