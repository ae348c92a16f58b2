/*
 * A composable that wraps content in a color scheme plus two more provided values. A true flag
 * picks the light scheme and false picks the dark one. The scheme, the CameraPresets instance and
 * TRUE are provided through three composition locals around the wrapped content. After the group
 * closes, it registers a ComposableLambda so the composer can rerun it with the same arguments.
 */
package composables;

import app.ble.ConnectionConfigProvider;

import app.camera.presets.CameraPresets;

import app.ui.WrappedContent;

import theme.DarkColorScheme;
import theme.LightColorScheme;

import v0.L0_2;
import v0.e0_2;
import v0.f0_2;
import v0.n_2;

public abstract class ThemedContent {
    public static final L0_2 defaultProviders;
    public static final L0_2 alternateProviders;

    static {
        ConnectionConfigProvider connectionConfigProvider = new ConnectionConfigProvider(10);
        defaultProviders = new L0_2(connectionConfigProvider);
        ConnectionConfigProvider connectionConfigProvider2 = new ConnectionConfigProvider(11);
        alternateProviders = new L0_2(connectionConfigProvider2);
    }

    public static final void ThemedContent(boolean z, D0.d_2 composableLambdaImpl, n_2 composer, int i2, int i3) {
        int i4;
        composer.U(-761765841);
        int i5 = i3 & 1;
        if (i5 != 0) {
            // Bit 0 of i3 marks the flag as defaulted, so 6 is ORed into the changed bits without
            // asking the composer.
            i4 = i2 | 6;
        } else {
            // Otherwise the composer compares the flag, giving 4 when it changed and 2 when it did
            // not.
            i4 = (composer.h(z) ? 4 : 2) | i2;
        }
        // Skip recomposition when nothing changed
        if ((i4 & 19) == 18 && composer.y()) {
            composer.M();
        } else {
            if (i5 != 0) {
                // A defaulted flag becomes true, which selects the light scheme.
                z = true;
            }
            Object obj = z ? LightColorScheme.INSTANCE : DarkColorScheme.INSTANCE;
            e0_2[] providedValues = new e0_2[3];
            providedValues[0] = defaultProviders.a(obj);
            CameraPresets alternate = CameraPresets.INSTANCE;
            providedValues[1] = alternateProviders.a(alternate);
            providedValues[2] = t0.o0_2.a.a(Boolean.TRUE);
            v0.d_2.b(providedValues, D0.i_2.b(-1301224593, new WrappedContent(composableLambdaImpl, 7), composer), composer, 56);
        }
        f0_2 endRestartGroup = composer.s();
        if (endRestartGroup != null) {
            endRestartGroup.d = new ComposableLambda(z, composableLambdaImpl, i2, i3);
        }
    }
}
