/*
 * Holds a short, a one-argument callback, a Modifier2 and a float, and calls ZoomLevelLabel with
 * them and the given Composer. The Integer argument is unboxed but not used.
 */
package app.gallery;

import H0.Modifier2;
import de.Unit;
import se.Function1;
import se.Function2;
import v0.Composer;
import v0.ComposerSetters;

public final class FloatParamLambda implements Function2 {

    /**
     * Only the first four parameters are stored.
     */
    public FloatParamLambda(short startValue, Function1 onChange, Modifier2 mapping, float currentValue, int flags) {
        this.startValue = startValue;
        this.onChange = onChange;
        this.mapping = mapping;
        this.currentValue = currentValue;
    }

    @Override
    public final Object invoke(Object composer, Object flagsObj) {
        Composer composerInstance = (Composer) composer;
        ((Integer) flagsObj).intValue();
        // The flag word passed on is always updateChangedFlags(1).
        int flags = ComposerSetters.updateChangedFlags(1);
        Modifier2 mappingInstance = this.mapping;
        // The stored currentValue goes in the fourth argument position.
        float startVal = this.currentValue;
        ZoomComposablesKt.ZoomLevelLabel(startValue, onChange, mappingInstance, startVal, composerInstance, flags);
        return Unit.INSTANCE;
    }

    public final float currentValue;
    public final short startValue;
    public final Function1 onChange;
    public final Modifier2 mapping;
}
