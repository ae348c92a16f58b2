/*
 * Composable content callback with two variants picked by constructor overload. The (enabled,
 * function, modifier, visible) form sets kind 0, and the (enabled, visible, function, modifier)
 * form sets kind 1; in both the trailing int is ignored. When invoked with a Composer and an
 * Integer, kind 0 hands the stored values to c_2.e, and kind 1 hands them to
 * DownloadComposables.render, each with flags derived from a fixed constant. Both return
 * Unit.INSTANCE.
 */
package app.gallery2;

import functions.Definition;
import functions.Function1;
import app.util2.DownloadComposables;
import layout.Modifier2;
import lang.Unit;
import runtime.Composer;
import runtime.ComposerSetters;

public final class DialogContentLambda implements Definition {
    public final int kind;
    public final boolean enabled;
    public final boolean visible;
    public final Function1 state;
    public final Modifier2 content;

    public DialogContentLambda(boolean enabled, Function1 function1, Modifier2 modifier2, boolean visible, int i) {
        this.kind = 0;
        this.enabled = enabled;
        this.state = function1;
        this.content = modifier2;
        this.visible = visible;
    }

    public DialogContentLambda(boolean enabled, boolean visible, Function1 function1, Modifier2 modifier2, int i) {
        this.kind = 1;
        this.enabled = enabled;
        this.visible = visible;
        this.state = function1;
        this.content = modifier2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                ((Integer) obj2).getClass();
                Composer composer = (Composer) obj;
                // Flags come from the constant 385 passed through updateChangedFlags, not from the
                // caller's Integer.
                int changedFlags = ComposerSetters.updateChangedFlags(385);
                Modifier2 modifier2 = this.content;
                boolean visible = this.visible;
                boolean enabled = this.enabled;
                com.bumptech.glide.c_2.e(changedFlags, modifier2, this.state, composer, enabled, visible);
                return Unit.INSTANCE;
            default:
                ((Integer) obj2).getClass();
                Composer composer2 = (Composer) obj;
                // This branch derives its flags from 3073 instead, and the argument order differs
                // from kind 0 because render takes the function before the composer.
                int changedFlags2 = ComposerSetters.updateChangedFlags(3073);
                Function1 function1 = this.state;
                DownloadComposables.render(changedFlags2, this.content, function1, composer2, this.enabled, this.visible);
                return Unit.INSTANCE;
        }
    }
}
