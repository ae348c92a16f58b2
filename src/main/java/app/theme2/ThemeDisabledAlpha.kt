/*
 * Returns the given modifier unchanged when enabled and otherwise passes it through
 * ModifierExtensions.withAlpha at 0.38f. All of this runs between composer.S(-1211237851) and
 * composer.q(false).
 */
package app.theme2

import H0.o_2
import O0.I_2
import O0.s_2
import t0.E_2
import t0.G_2
import t0.N_2
import ui.ModifierExtensions
import v0.n_2

abstract class ThemeDisabledAlpha2 {

    abstract fun label(): String

    companion object {
        @JvmStatic
        fun disabledAlpha(modifier: o_2, enabled: Boolean, composer: n_2): o_2 {
            composer.S(-1211237851)
            var resultModifier = modifier
            if (!enabled) {
                // The content color from N_2.a is read only on the disabled path.
                val contentColor = (composer.l(N_2.a) as s_2).a
                // Both branches compute the same value and discard it.
                if ((composer.l(G_2.a) as E_2).g()) {
                    I_2.m(contentColor)
                } else {
                    I_2.m(contentColor)
                }
                resultModifier = ModifierExtensions.withAlpha(resultModifier, 0.38f)
            }
            composer.q(false)
            return resultModifier
        }
    }
}
