/*
 * Provides two composable lambdas chosen by kind. Kind 0 shows a toggle card with a close callback
 * obtained through composer.H(), and any other kind draws a themed close icon. The shared
 * closeButtonLambda and closeIconLambda instances are the ones DownloadAssistantLambdas wraps.
 */
package app.lambdas;

import app.ble.ConnectionConfigProvider;

import composables.ThemedContent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import theme.ThemeColors;

import app.util2.DownloadComposables;
import app.util2.IconPainter;

public final class ToolbarLambda implements Function2 {
    public static final ToolbarLambda closeButtonLambda = new ToolbarLambda(0);
    public static final ToolbarLambda closeIconLambda = new ToolbarLambda(1);
    public final int kind;

    public ToolbarLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // Only 0 is matched, so closeIconLambda's kind 1, and any other value, takes the default
        // branch.
        switch (this.kind) {
            case 0:
                {
                    v0.n_2 composer = (v0.n_2) arg1;
                    // composer.M() takes the place of drawing only when the low two bits of arg2
                    // equal 2 and composer.y() returns true.
                    if ((((Number) arg2).intValue() & 3) == 2 && composer.y()) {
                        composer.M();
                    } else {
                        composer.S(1849434622);
                        Object rememberedValue = composer.H();
                        Object empty = v0.k.a;
                        // A new ConnectionConfigProvider(7) is built and passed to composer.c0
                        // only when H() returns the v0.k.a marker; otherwise the object from H()
                        // is reused, and it must implement Function0 to pass the cast below.
                        if (rememberedValue == empty) {
                            rememberedValue = new ConnectionConfigProvider(7);
                            composer.c0(rememberedValue);
                        }
                        Function0 onClose = (Function0) rememberedValue;
                        // Each composer.S call in this class is followed by q(false) before the
                        // branch draws, so the two stay paired.
                        composer.q(false);
                        DownloadComposables.ToggleCard(onClose, false, composer, 54);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    v0.n_2 composer = (v0.n_2) arg1;
                    if ((((Number) arg2).intValue() & 3) == 2 && composer.y()) {
                        composer.M();
                    } else {
                        S0.b_2 close = IconPainter.painterResource(2131231032, 0, composer);
                        composer.S(-1427093385);
                        ThemeColors colors = (ThemeColors) composer.l(ThemedContent.defaultProviders);
                        composer.q(false);
                        // The icon is tinted with the theme's iconColor and carries the content
                        // description "Close".
                        t0.m0_2.a(close, "Close", null, colors.iconColor(), composer, 48, 4);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
