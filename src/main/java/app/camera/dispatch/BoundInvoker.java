/*
 * Two-argument callback that renders one of three composables with a stored camera id, flags and
 * modifier. It casts its first argument to the composer and ignores the second. The kind field
 * picks the target: 0 and 1 each call a fixed composable, and every other kind, including the 2
 * set by the short constructor, calls OnboardingScreens.AndroidHost. Each call returns Unit.
 */
package app.camera.dispatch;

import app.net.tls.StorageFullDialog;
import app.ui.compose.UiComponents;
import app.util2.OnboardingScreens;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BoundInvoker implements Function2 {
    public final int kind;
    public final int cameraId;
    public final H0.o_2 modifier;
    public final int flags;

    /**
     * Fixed kind 2 sends invoke to the AndroidHost path.
     */
    public BoundInvoker(int cameraId, int flags, H0.o_2 modifier) {
        this.kind = 2;
        this.cameraId = cameraId;
        this.modifier = modifier;
        this.flags = flags;
    }

    /**
     * The fourth argument is ignored; kind comes from the fifth.
     */
    public BoundInvoker(int cameraId, int flags, H0.o_2 modifier, int unused, int kind) {
        this.kind = kind;
        this.cameraId = cameraId;
        this.flags = flags;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        int kind = this.kind;
        v0.n_2 composer = (v0.n_2) p0;
        switch (kind) {
            case 0: {
                // Kinds 0 and 1 pass W of a fixed value (1 or 385) as id, while the fallback
                // passes W(flags | 1), so in these two branches flags only reaches the target as a
                // plain argument.
                int id = v0.d_2.W(1);
                int flags = this.flags;
                H0.o_2 modifier = this.modifier;
                UiComponents.showLabeledPair(this.cameraId, flags, id, modifier, composer);
                return Unit.INSTANCE;
            }
            case 1: {
                int id = v0.d_2.W(385);
                int flags = this.flags;
                H0.o_2 modifier = this.modifier;
                StorageFullDialog.counter(this.cameraId, flags, id, modifier, composer);
                return Unit.INSTANCE;
            }
        }
        int id = v0.d_2.W(this.flags | 1);
        OnboardingScreens.AndroidHost(this.cameraId, id, this.modifier, composer);
        return Unit.INSTANCE;
    }
}
