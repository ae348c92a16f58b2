/*
 * A subclass of L_2 whose overrides that take a kind, new owner, modality, visibility or name
 * ignore those arguments and hand back this same object, so no separate instance is ever built.
 */
package app.descriptors

import Ge.O_2
import Ge.o_2
import Ge.t_2
import Ge.y_2
import Je.L_2
import Je.u_2

internal class SimpleFunctionCopy(
    containingDeclaration: Ge.k,
    original: L_2?,
    annotations: He.h_2,
    name: ef.f_2,
    kind: Int,
    source: O_2
) : L_2(
    containingDeclaration,
    original,
    annotations,
    name,
    kind,
    source
) {
    override fun c1(
        kind: Int,
        newOwner: Ge.k,
        original: Ge.u_2?,
        source: O_2?,
        annotations: He.h_2,
        name: ef.f_2?
    ): u_2 {
        return this
    }

    override fun b1_3(
        newOwner: Ge.e_2,
        modality: y_2?,
        visibility: o_2
    ): L_2 {
        return this
    }

    /**
     * Overridden descriptors passed in are dropped and never stored.
     */
    override fun d0(overriddenDescriptors: MutableCollection<out Ge.c_2>) {}

    /**
     * Any key returns null.
     */
    override fun x0(key: Ge.a_2?): Any? {
        return null
    }

    override fun isSuspend(): Boolean {
        return false
    }

    override fun R(
        newOwner: Ge.e_2,
        modality: y_2?,
        visibility: o_2
    ): Ge.c_2 {
        // The result is discarded; the call stays for any side effect of b1_3, which here returns
        // this.
        b1_3(newOwner, modality, visibility)
        return this
    }

    override fun m0(): t_2 {
        // The value 7 is passed through to u7.b_2 as given.
        return u7.b_2(7, this)
    }
}
