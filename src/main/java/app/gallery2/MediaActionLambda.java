/*
 * Composable callback that, when invoked with a Composer and an Integer, forwards the stored
 * duration, enabled flag, action and modifier to c_2.d. It uses flags derived from
 * updateChangedFlags(3073) and returns Unit.INSTANCE. The trailing constructor int is not kept.
 */
package app.gallery2;

import functions.Definition;
import functions.Function0;
import layout.Modifier2;
import lang.Unit;
import runtime.Composer;
import runtime.ComposerSetters;

public final class MediaActionLambda implements Definition {
    public final long duration;
    public final boolean enabled;
    public final Function0 action;
    public final Modifier2 content;

    public MediaActionLambda(long duration, boolean enabled, Function0 function0, Modifier2 modifier2, int i) {
        this.duration = duration;
        this.enabled = enabled;
        this.action = function0;
        this.content = modifier2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).getClass();
        Composer composer = (Composer) obj;
        int changedFlags = ComposerSetters.updateChangedFlags(3073);
        long duration = this.duration;
        boolean enabled = this.enabled;
        Function0 function0 = this.action;
        com.bumptech.glide.c_2.d(duration, enabled, function0, this.content, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
