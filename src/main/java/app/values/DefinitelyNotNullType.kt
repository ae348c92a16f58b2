/*
 * Wraps another type and marks the wrapper as not nullable: B returns true and u0 returns false.
 * Changes to attributes or to the delegate rebuild a new wrapper around the result, so the
 * wrapping survives those copies, and H0 hands back the wrapped type. The replacement in i
 * rebuilds each part with F0_3(false) and wraps again only the parts that V_2.f accepts.
 */
package app.values

import vf.G_2
import vf.V_2
import vf.X_2
import vf.c_2
import vf.d_2
import vf.j_2
import vf.m_2
import vf.p_2
import vf.v_2
import vf.z_2

class DefinitelyNotNullType(private val original: z_2) : m_2(), j_2 {
    override fun B(): Boolean = true

    override fun E0(newAttributes: G_2): X_2 = DefinitelyNotNullType(original.G0_3(newAttributes))

    /**
     * Asking for nullable drops the wrapper and forwards to the wrapped type. Asking for
     * non-nullable returns this unchanged, so no second wrapper is built.
     */
    override fun F0_3(newNullability: Boolean): z_2 = if (newNullability) original.F0_3(newNullability) else this

    override fun G0_3(newAttributes: G_2): z_2 = DefinitelyNotNullType(original.G0_3(newAttributes))

    override fun H0(): z_2 = original

    override fun J0(delegate: z_2): m_2 = DefinitelyNotNullType(delegate)

    override fun i(replacement: v_2): X_2 {
        val replacementCheck = replacement.B0()
        // A result that neither V_2.f nor V_2.e accepts passes through untouched.
        if (!V_2.f(replacementCheck) && !V_2.e(replacementCheck)) return replacementCheck

        if (replacementCheck is z_2) {
            val nonNullType = replacementCheck.F0_3(false)
            // The result is wrapped again only when V_2.f holds. A result that passed only the
            // V_2.e check comes back as the bare F0_3(false) form.
            return if (!V_2.f(replacementCheck)) nonNullType else DefinitelyNotNullType(nonNullType)
        }

        // Any shape other than z_2 or p_2 is rejected with IllegalStateException.
        if (replacementCheck !is p_2) {
            throw IllegalStateException("Incorrect type: $replacementCheck")
        }
        val nullable = replacementCheck.e.F0_3(false)
        val enhancedNullable = if (V_2.f(replacementCheck.e)) DefinitelyNotNullType(nullable) else nullable

        val baseNullable = replacementCheck.f
        val definitelyStarProjection = baseNullable.F0_3(false)
        val finalizedBase = if (V_2.f(baseNullable)) DefinitelyNotNullType(definitelyStarProjection) else definitelyStarProjection

        // The e and f parts are each handled like the single-type case above, checking V_2.f only.
        // They are then joined through d_2.j and c_2.z, with c_2.d reading the original
        // replacementCheck.
        return c_2.z(d_2.j(enhancedNullable, finalizedBase), c_2.d(replacementCheck))
    }

    override fun u0(): Boolean = false
}
