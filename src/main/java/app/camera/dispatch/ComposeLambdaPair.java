/*
 * Renders one of two screens with the state and handlers captured at construction. A
 * LeicaLooksDetailUiState goes to UiComponents.showDialogContent and a RemoteUiState to
 * ComposeScreens.CameraContent. The constructor used sets type, and invoke casts state and extra
 * back to the types that constructor stored.
 */
package app.camera.dispatch;

import qualara.remote.RemoteUiState;
import app.ui.compose.UiComponents;
import app.util2.ComposeScreens;

public final class ComposeLambdaPair implements se.n_2 {
    public final int type;
    public final Object state;
    public final se.a_2 onPrimary;
    public final se.k onChange;
    /**
     * Holds an se.k in the dialog case and an H0.o_2 modifier in the camera case; reading it with
     * the other case's cast would throw.
     */
    public final Object extra;
    public final se.a_2 onSecondary;
    public final se.a_2 onTertiary;

    public ComposeLambdaPair(LeicaLooksDetailUiState state, se.a_2 onPrimary, se.k onChange, se.k extra, se.a_2 onSecondary, se.a_2 onTertiary, int unused) {
        this.type = 0;
        this.state = state;
        this.onPrimary = onPrimary;
        this.onChange = onChange;
        this.extra = extra;
        this.onSecondary = onSecondary;
        this.onTertiary = onTertiary;
    }

    /**
     * Parameters arrive in a different order from the first constructor, with onSecondary before
     * onChange, but they land in the same named fields.
     */
    public ComposeLambdaPair(RemoteUiState state, se.a_2 onPrimary, se.a_2 onSecondary, se.k onChange, se.a_2 onTertiary, H0.o_2 extra, int unused) {
        this.type = 1;
        this.state = state;
        this.onPrimary = onPrimary;
        this.onSecondary = onSecondary;
        this.onChange = onChange;
        this.onTertiary = onTertiary;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (this.type) {
            case 0: {
                v0.n_2 composer = (v0.n_2) composerObj;
                ((Integer) changedObj).getClass();
                // Both branches build the changed mask from the constant 1, never from a stored
                // value.
                int changed = v0.d_2.W(1);
                se.a_2 onSecondary = this.onSecondary;
                se.a_2 onTertiary = this.onTertiary;
                UiComponents.showDialogContent((LeicaLooksDetailUiState) this.state, this.onPrimary, this.onChange, (se.k) this.extra, onSecondary, onTertiary, composer, changed);
                return de.x_2.a;
            }
            // Any type other than 0 takes this branch; only the second constructor sets 1.
            default: {
                v0.n_2 composer = (v0.n_2) composerObj;
                ((Integer) changedObj).getClass();
                int changed = v0.d_2.W(1);
                se.a_2 onTertiary = this.onTertiary;
                H0.o_2 modifier = (H0.o_2) this.extra;
                ComposeScreens.CameraContent((RemoteUiState) this.state, this.onPrimary, this.onSecondary, this.onChange, onTertiary, modifier, composer, changed);
                return de.x_2.a;
            }
        }
    }
}
