/*
 * Reads a value from a stored k0.d_2 on each call: kind 1 returns i(), while kind 0 or any other
 * kind returns the int held in its t field's value, boxed.
 */
package app.camera.dispatch;

import kotlin.jvm.functions.Function0;

public final class StateGetter implements Function0 {
    public final int kind;
    public final k0.d_2 state;

    public StateGetter(k0.d_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return ((Number) this.state.t.getValue()).intValue();
            }
            case 1: {
                return this.state.i();
            }
        }
        return ((Number) this.state.t.getValue()).intValue();
    }
}
