/*
 * A restart callback that a composer calls to rerun a composable with the arguments captured at
 * the first call. value picks the target. Value 0 reruns ThemedContent with the flag, content
 * lambda and default mask. Any other value calls T_2.a with a function, the flag and changed bits.
 */
package composables;

import D0.d_2;

import T6.T_2;

import de.c_2;
import de.x_2;

import se.n_2;

public final class ComposableLambda implements n_2 {
    public final boolean logResetRequired;
    public final c_2 onSelectContent;
    public final int selectedContent;
    // Selects which composable this restart lambda recomposes
    public final int value;

    public ComposableLambda(se.a_2 function0, boolean z, int i2) {
        this.value = 1;
        this.onSelectContent = function0;
        this.logResetRequired = z;
        this.selectedContent = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i2 = this.value;
        v0.n_2 composer = (v0.n_2) obj;
        ((Integer) obj2).getClass();
        switch (i2) {
            case 0:
                // Passes a fixed 49 through v0.d_2.W as the changed flags for the rerun.
                int updateChangedFlags = v0.d_2.W(49);
                int i3 = this.selectedContent;
                ThemedContent.ThemedContent(this.logResetRequired, (d_2) this.onSelectContent, composer, updateChangedFlags, i3);
                return x_2.a;
            default:
                // Sets bit 1 on the stored value before passing it through v0.d_2.W.
                int updateChangedFlags2 = v0.d_2.W(this.selectedContent | 1);
                T_2.a((se.a_2) this.onSelectContent, this.logResetRequired, composer, updateChangedFlags2);
                return x_2.a;
        }
    }

    public ComposableLambda(boolean z, d_2 composableLambdaImpl, int i2, int i3) {
        this.value = 0;
        this.logResetRequired = z;
        this.onSelectContent = composableLambdaImpl;
        // Only the default mask i3 is stored; ThemedContent receives it as its last argument.
        this.selectedContent = i3;
    }
}
