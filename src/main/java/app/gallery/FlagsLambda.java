/*
 * Calls ZoomMenuLabels with the stored short and the given Composer. The Integer argument is
 * unboxed but not used.
 */
package app.gallery;

import de.Unit;
import se.Function2;
import v0.Composer;
import v0.ComposerSetters;

public final class FlagsLambda implements Function2 {

    public FlagsLambda(short startValue, int endValue) {
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public final Object invoke(Object composer, Object flagsObj) {
        Composer composerInstance = (Composer) composer;
        ((Integer) flagsObj).intValue();
        // The field named endValue serves as the flag word, with bit 0 set before the update. For
        // example, 4 becomes 5.
        int flags = ComposerSetters.updateChangedFlags(this.endValue | 1);
        ZoomComposablesKt.ZoomMenuLabels(startValue, composerInstance, flags);
        return Unit.INSTANCE;
    }

    public final short startValue;
    public final int endValue;
}
