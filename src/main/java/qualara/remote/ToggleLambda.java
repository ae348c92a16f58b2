/*
 * Captures the arguments of one ComposeScreens.OptionSwitchRow call and repeats it with each
 * composer it is invoked with.
 */
package qualara.remote;

import app.util2.ComposeScreens;

public final class ToggleLambda implements se.n_2 {
    public final boolean checked;
    public final boolean enabled;
    public final int flags;
    public final float elevation;
    public final se.a_2 leading;
    public final se.a_2 trailing;

    public ToggleLambda(boolean enabled, boolean checked, float elevation, se.a_2 leading, se.a_2 trailing, int flags) {
        this.enabled = enabled;
        this.checked = checked;
        this.elevation = elevation;
        this.leading = leading;
        this.trailing = trailing;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object value, Object changed) {
        v0.n_2 composer = (v0.n_2) value;
        ((Integer) changed).intValue();
        // Bit 0 is forced on before v0.d_2.W, so the stored flags are never passed on unchanged.
        int changedFlags = v0.d_2.W(this.flags | 1);
        ComposeScreens.OptionSwitchRow(enabled, checked, elevation, leading, trailing, composer, changedFlags);
        return de.x_2.a;
    }
}
