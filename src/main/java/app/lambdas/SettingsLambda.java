/*
 * Renders DownloadComposables.ToggleOption with the mode, two flags, change callback and H0.o_2
 * state captured at construction.
 */
package app.lambdas;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.util2.DownloadComposables;

public final class SettingsLambda implements Function2 {
    public final int mode;
    public final boolean enabledFlag;
    public final boolean includeFlag;
    public final Function1 onChange;
    public final H0.o_2 state;

    public SettingsLambda(int mode, boolean enabledFlag, boolean includeFlag, Function1 onChange, H0.o_2 state, int flags) {
        this.mode = mode;
        this.enabledFlag = enabledFlag;
        this.includeFlag = includeFlag;
        this.onChange = onChange;
        this.state = state;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        v0.n_2 composer = (v0.n_2) arg1;
        // The number comes from v0.d_2.W(24577) and arg2 is never read, so each call passes the
        // same value.
        int changedFlags = v0.d_2.W(24577);
        DownloadComposables.ToggleOption(this.mode, this.enabledFlag, this.includeFlag, this.onChange, this.state, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
