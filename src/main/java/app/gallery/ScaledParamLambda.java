/*
 * Holds three shorts, a Modifier2, a float and a callback, and calls ZoomControls with them and
 * the given Composer. The Integer argument is unboxed but not used.
 */
package app.gallery;

import H0.Modifier2;
import de.Unit;
import se.Function1;
import se.Function2;
import v0.Composer;
import v0.ComposerSetters;

public final class ScaledParamLambda implements Function2 {
    /**
     * The flags parameter is not stored.
     */
    public ScaledParamLambda(short startValue, short endValue, short currentValue, Modifier2 style, float divs, Function1 onChange, int flags) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.currentValue = currentValue;
        this.style = style;
        this.divs = divs;
        this.onChange = onChange;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        Composer composerInstance = (Composer)composer;
        ((Integer)flags).intValue();
        // The flag word passed on is always updateChangedFlags(1).
        int newFlags = ComposerSetters.updateChangedFlags(1);
        float divsValue = this.divs;
        Function1 changeCallback = this.onChange;
        // Arguments keep constructor order. divs comes before the callback, as ZoomControls takes
        // them.
        ZoomComposablesKt.ZoomControls(startValue, endValue, currentValue, style, divsValue, changeCallback, composerInstance, newFlags);
        return Unit.INSTANCE;
    }

    public final float divs;
    public final short endValue;
    public final short currentValue;
    public final Modifier2 style;
    public final Function1 onChange;
    public final short startValue;
}
