/*
 * Captures the arguments of one ComposeScreens.ProgressSliderRow call and repeats it with each
 * composer it is invoked with. The changed flags are the stored flags with bit 0 set, passed
 * through v0.d_2.W.
 */
package qualara.remote;

import app.util2.ComposeScreens;

public final class SwitchLambda implements se.n_2 {
    public final boolean checked;
    public final H0.o_2 colors;
    public final int flags;
    public final se.a_2 label;
    public final float size;

    public SwitchLambda(boolean checked, float size, se.a_2 label, H0.o_2 colors, int flags) {
        this.checked = checked;
        this.size = size;
        this.label = label;
        this.colors = colors;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object value, Object changed) {
        v0.n_2 composer = (v0.n_2) value;
        ((Integer) changed).getClass();
        int changedFlags = v0.d_2.W(flags | 1);
        se.a_2 label = this.label;
        H0.o_2 colors = this.colors;
        ComposeScreens.ProgressSliderRow(checked, size, label, colors, composer, changedFlags);
        return de.x_2.a;
    }
}
