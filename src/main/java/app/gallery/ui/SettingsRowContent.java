/*
 * Stores the arguments of one ItemPicker call and replays them with the composer on each invoke.
 * The second invoke argument is only unboxed and is otherwise ignored.
 */
package app.gallery.ui;

import app.camera.util.ItemPickerKt;

// Restartable composable lambda that calls ItemPicker again with the captured arguments.
public final class SettingsRowContent implements se.n_2 {

    public final int changedMask;
    public final Kf.a_2 primary;
    public final se.k onClick;
    public final int flags;
    public final H0.o_2 modifier;
    public final Kf.a_2 secondary;
    public final Kf.a_2 tertiary;
    public final D0.d_2 contentLambda;
    /**
     * The two ints are passed differently: changed is ORed with 1 and wrapped by v0.d_2.W, while
     * changedMask goes through unchanged as the last argument.
     */
    public final int changed;

    public SettingsRowContent(Kf.a_2 albumSource, se.k function1, int i, H0.o_2 modifier2, Kf.a_2 albumSource2, Kf.a_2 albumSource3, D0.d_2 contentLambda, int i2, int i3) {
        this.primary = albumSource;
        this.onClick = function1;
        this.flags = i;
        this.modifier = modifier2;
        this.secondary = albumSource2;
        this.tertiary = albumSource3;
        this.contentLambda = contentLambda;
        this.changed = i2;
        this.changedMask = i3;
    }

    @Override // se.n_2
    public final Object invoke(Object obj, Object obj2) {
        v0.n_2 composer = (v0.n_2) obj;
        ((Integer) obj2).intValue();
        // Setting the low bit keeps the rest of changed; for example, 6 becomes 6 | 1 = 7 before W
        // is applied.
        int mLayoutId = v0.d_2.W(changed | 1);
        ItemPickerKt.ItemPicker(primary, onClick, flags, modifier, secondary, tertiary, contentLambda, composer, mLayoutId, changedMask);
        return de.x_2.a;
    }
}
