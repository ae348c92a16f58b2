/*
 * Supplies a three-argument function that receives padding values, the composer and a change mask.
 * It emits a padded container holding the given content followed by a progress indicator styled by
 * item. The state field goes to the content, progress supplies the indicator's value, and spacing
 * feeds the indicator's modifier. The body runs unless the mask and the composer allow it to be
 * left out.
 */
package app.shadow

import Re.f_2
import c0.x0_2
import f1.i_2
import h0.P_2
import h0.p_2
import se.o_2
import util.ProgressIndicators
import v0.K0_2
import v0.n_2

internal class PaddedContentLambda(
    private val content: D0.d_2,
    private val state: x0_2,
    private val item: ProgressIndicatorStyle,
    private val spacing: Float,
    private val progress: K0_2
): o_2 {

    // Lays out a padded box holding the content and a progress indicator aligned inside it
    override fun e(
        p1: Any?,
        p2: Any?,
        p3: Any?
    ): Any? {
        val contentPadding = p1 as P_2
        val composer = p2 as n_2
        val changed = (p3 as Number).toInt()

        // The bits of changed under mask 6 are filled in only when the caller left them empty: 4
        // when composer.f returns true for contentPadding, otherwise 2. For example, changed 16
        // with f false gives dirty 18.
        val dirty = if ((changed and 6) == 0) {
            changed or (if (composer.f(contentPadding)) 4 else 2)
        } else {
            changed
        }
        // The body is left out only when the masked bits equal 18 and composer.y returns true.
        // Dirty 18 with y true runs M instead, while dirty 20 masks to 16 and always runs the
        // body.
        if ((dirty and 0x13) == 18 && composer.y()) {
            composer.M()
        } else {
            val modifier = H0.l.b
            val paddedModifier = androidx.compose.foundation.layout.a_2.f(modifier, contentPadding)
            val measurePolicy = p_2.e(H0.b_2.d, false)
            val compositeKeyHash = composer.P
            val localMap = composer.n()
            val materializedModifier = H0.a_2.c(paddedModifier, composer)
            val factory = i_2.b
            composer.W()
            if (composer.O) {
                composer.m(factory)
            } else {
                composer.f0()
            }
            v0.d_2.S(measurePolicy, i_2.e, composer)
            v0.d_2.S(localMap, i_2.d, composer)
            val setCompositeKeyHash = i_2.f
            if (composer.O || composer.H() != compositeKeyHash) {
                f_2.t(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
            }
            v0.d_2.S(materializedModifier, i_2.c, composer)
            val boxScope = androidx.compose.foundation.layout.b_2.a
            content.e(state, composer, 0)
            // progress is read each time the body runs, so the indicator gets the current value
            // converted to a Float.
            val progressValue = (progress.value as Number).toFloat()
            val indicatorModifier = boxScope.a(
                androidx.compose.foundation.layout.d_2.b(modifier, spacing),
                H0.b_2.k
            )
            ProgressIndicators.ProgressIndicator(item, progressValue, indicatorModifier, composer, 0)
            composer.q(true)
        }
        return Unit
    }
}
