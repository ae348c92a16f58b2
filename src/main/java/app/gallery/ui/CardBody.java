/*
 * Stores the eight values of one LabeledIconRow call and repeats that call on invoke with the
 * given composer. The int field is passed as LabeledIconRow's first argument and is not folded
 * into the final value.
 */
package app.gallery.ui;

import app.camera.util.ItemPickerKt;

// Restartable composable lambda that calls LabeledIconRow again with the captured arguments.
public final class CardBody implements se.n_2 {

    public final int changed;
    public final se.a_2 action;
    public final Integer count;
    public final int style;
    public final H0.l shape;
    public final String text;
    public final boolean enabled;
    public final boolean visible;

    public CardBody(int i, se.a_2 function0, Integer num, int i2, H0.l modifierCompanion, String str, boolean z, boolean z2, int i3) {
        this.changed = i;
        this.action = function0;
        this.count = num;
        this.style = i2;
        this.shape = modifierCompanion;
        this.text = str;
        this.enabled = z;
        this.visible = z2;
    }

    @Override // se.n_2
    public final Object invoke(Object obj, Object obj2) {
        v0.n_2 composer = (v0.n_2) obj;
        ((Integer) obj2).intValue();
        // The final argument is always v0.d_2.W(1), whatever the stored fields or the second
        // invoke argument hold.
        int mLayoutId = v0.d_2.W(1);
        ItemPickerKt.LabeledIconRow(changed, action, count, style, shape, text, enabled, visible, composer, mLayoutId);
        return de.x_2.a;
    }
}
