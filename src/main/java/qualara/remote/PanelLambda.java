/*
 * Captures the arguments of one ComposeScreens.CameraOptionsSheet call, so the call can be
 * repeated with the same state, slots and colors. Each invoke passes the captured values and the
 * given composer. The changed flags come from the stored flags with bit 0 set, passed through
 * v0.d_2.W.
 */
package qualara.remote;

import app.util2.ComposeScreens;

public final class PanelLambda implements se.n_2 {
    public final se.k actions;
    public final se.a_2 body;
    public final H0.l colors;
    public final int flags;
    public final se.a_2 header;
    public final se.a_2 leading;
    public final se.k overlay;
    public final se.k footer;
    public final RemoteUiState state;
    public final se.a_2 trailing;

    public PanelLambda(RemoteUiState state, se.a_2 header, se.a_2 body, se.k footer, se.a_2 leading, se.a_2 trailing, se.k actions, se.k overlay, H0.l colors, int flags) {
        this.state = state;
        this.header = header;
        this.body = body;
        this.footer = footer;
        this.leading = leading;
        this.trailing = trailing;
        this.actions = actions;
        this.overlay = overlay;
        this.colors = colors;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object value, Object changed) {
        v0.n_2 composer = (v0.n_2) value;
        ((Integer) changed).getClass();
        int changedFlags = v0.d_2.W(flags | 1);
        se.k overlay = this.overlay;
        H0.l colors = this.colors;
        ComposeScreens.CameraOptionsSheet(state, header, body, footer, leading, this.trailing, actions, overlay, colors, composer, changedFlags);
        return de.x_2.a;
    }
}
