/*
 * Two-argument callback that calls FlowCollectorHelper.cameraItem again with the camera, two
 * flags, selection handler and modifier captured at construction, plus the composer it receives.
 */
package app.camera.dispatch;

import app.camera2.LeicaLooksCamera;
import app.net.tls.FlowCollectorHelper;

public final class ComposeLambdaWithFlags implements se.n_2 {
    public final LeicaLooksCamera camera;
    public final boolean first;
    public final boolean second;
    public final se.k onSelect;
    public final H0.o_2 modifier;

    public ComposeLambdaWithFlags(LeicaLooksCamera camera, boolean first, boolean second, se.k onSelect, H0.o_2 modifier, int unused) {
        this.camera = camera;
        this.first = first;
        this.second = second;
        this.onSelect = onSelect;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        v0.n_2 composer = (v0.n_2) composerObj;
        ((Integer) changedObj).getClass();
        // The changed mask is the constant 24577, independent of anything passed to the
        // constructor. A null changedObj makes the getClass check above throw.
        int changed = v0.d_2.W(24577);
        LeicaLooksCamera camera = this.camera;
        boolean first = this.first;
        boolean second = this.second;
        se.k onSelect = this.onSelect;
        H0.o_2 modifier = this.modifier;
        FlowCollectorHelper.cameraItem(camera, first, second, onSelect, modifier, composer, changed);
        return de.x_2.a;
    }
}
