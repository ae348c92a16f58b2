/*
 * Captures a header and a body and draws them according to kind. Kind 0 draws them as
 * BatteryScreenContent.ActionButtonRow, and any other kind as ShareComposables.ActionRow. Both
 * paths pass the stored flags with bit 0 set, through v0.d_2.W, as the changed flags.
 */
package qualara.remote;

import app.util2.BatteryScreenContent;
import app.util2.ShareComposables;

public final class ThemedContent implements se.n_2 {
    public final int flags;
    public final se.a_2 body;
    public final se.a_2 header;
    public final int kind;

    public ThemedContent(se.a_2 header, se.a_2 body, int flags, int kind) {
        this.kind = kind;
        this.header = header;
        this.body = body;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object value, Object changed) {
        int kind = this.kind;
        v0.n_2 composer = (v0.n_2) value;
        ((Integer) changed).intValue();
        switch (kind) {
            case 0: {
                int changedFlags = v0.d_2.W(flags | 1);
                BatteryScreenContent.ActionButtonRow(header, body, composer, changedFlags);
                return de.x_2.a;
            }
            // Every kind other than 0 lands here, negative values included.
            default: {
                int changedFlags = v0.d_2.W(flags | 1);
                ShareComposables.ActionRow(header, body, composer, changedFlags);
                return de.x_2.a;
            }
        }
    }
}
