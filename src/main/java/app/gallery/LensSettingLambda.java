/*
 * Holds three shorts, an ExpansionState, an enabled flag, two callbacks and a ModifierCompanion.
 * When invoked, it calls ZoomMenuAnimated with them, the given Composer and updateChangedFlags(1).
 * The Integer argument is unboxed but not used.
 */
package app.gallery;

import H0.ModifierCompanion;
import de.Unit;
import se.Function1;
import se.Function2;
import v0.Composer;
import v0.ComposerSetters;

public final class LensSettingLambda implements Function2 {

    /**
     * All parameters except flags are stored.
     */
    public LensSettingLambda(short startValue,
                             short endValue,
                             short currentValue,
                             ExpansionState state,
                             boolean isEnabled,
                             Function1 onChangeState,
                             Function1 onChange,
                             ModifierCompanion mapping,
                             int flags) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.currentValue = currentValue;
        this.state = state;
        this.isEnabled = isEnabled;
        this.onChangeState = onChangeState;
        this.onChange = onChange;
        this.mapping = mapping;
    }

    @Override
    public final Object invoke(Object composer, Object flagsObj) {
        Composer composerInstance = (Composer) composer;
        ((Integer) flagsObj).intValue();
        int flags = ComposerSetters.updateChangedFlags(1);
        Function1 onChangeCallback = this.onChange;
        ModifierCompanion mappingInstance = this.mapping;
        // onChangeState is passed before onChange. Swapping these fields would route state changes
        // to the value callback.
        ZoomComposablesKt.ZoomMenuAnimated(startValue, endValue, currentValue, state, isEnabled, onChangeState, onChangeCallback, mappingInstance, composerInstance, flags);
        return Unit.INSTANCE;
    }

    public final boolean isEnabled;
    public final short endValue;
    public final short currentValue;
    public final ExpansionState state;
    public final Function1 onChangeState;
    public final Function1 onChange;
    public final ModifierCompanion mapping;
    public final short startValue;
}
