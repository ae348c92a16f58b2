/*
 * Holds every argument of ZoomSlider and, when invoked with a Composer and an Integer, calls
 * ZoomSlider again with them and returns Unit. The Integer is unboxed, so a non-Integer argument
 * throws ClassCastException, but its value is not used. The flag word passed on comes from the
 * stored flags.
 */
package app.gallery;

import H0.Modifier2;
import de.Unit;
import n0.Modifier;
import se.Function2;
import v0.Composer;
import v0.ComposerSetters;

public final class ExtendedParamLambda implements Function2 {

    public ExtendedParamLambda(short startValue, short endValue, short currentValue, Modifier2 style, long minValue, float minFraction, long maxValue, float maxFraction, float divs, Modifier modifier, int flags) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.currentValue = currentValue;
        this.style = style;
        this.minValue = minValue;
        this.minFraction = minFraction;
        this.maxValue = maxValue;
        this.maxFraction = maxFraction;
        this.divs = divs;
        this.modifier = modifier;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object flagsObj) {
        Composer composerInstance = (Composer) composer;
        ((Integer) flagsObj).intValue();
        // Bit 0 is forced on before the update. For example, stored flags of 6 become 7 before
        // updateChangedFlags runs.
        int flags = ComposerSetters.updateChangedFlags(this.flags | 1);
        float divsVal = this.divs;
        Modifier modVal = this.modifier;
        // Arguments are passed in constructor order, followed by the composer and the derived
        // flags.
        ZoomComposablesKt.ZoomSlider(startValue, endValue, currentValue, style, minValue, minFraction, maxValue, maxFraction, divsVal, modVal, composerInstance, flags);
        return Unit.INSTANCE;
    }

    public final long minValue;
    public final Modifier modifier;
    public final float divs;
    public final float minFraction;
    public final float maxFraction;
    public final long maxValue;
    public final Modifier2 style;
    public final short endValue;
    public final int flags;
    public final short currentValue;
    public final short startValue;
}
