/*
 * Singleton composable body that draws one themed icon, with a content description taken from a
 * string resource and a tint taken from the theme's icon tint.
 */
package app.camera.dispatch;

import theme.ThemeColors;
import composables.ThemedContent;
import app.util2.IconPainter;
import app.util2.StringResources;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PreviewContent implements Function2 {
    public static final PreviewContent INSTANCE = new PreviewContent();

    @Override
    public final Object invoke(Object composer, Object num) {
        int i = 2131231032;
        v0.n_2 $composer = (v0.n_2) composer;
        // When the low two bits of num equal 2 and y() is true, M() is called and nothing is
        // drawn. For example, num 2 gives 3 & 2 = 2, while num 3 gives 3 and always draws.
        if ((3 & ((Number) num).intValue()) == 2 && $composer.y()) {
            $composer.M();
        } else {
            S0.b_2 painterForResource = IconPainter.painter(i, 0, $composer);
            $composer.S(-1427093385);
            ThemeColors colors = (ThemeColors) $composer.l(ThemedContent.localThemeColors);
            $composer.q(false);
            long tint = colors.iconTint();
            t0.m0_2.a(painterForResource, StringResources.string(2132017928, $composer), null, tint, $composer, 0, 4);
        }
        return Unit.INSTANCE;
    }
}
