/*
 * Produces a remembered composition object from block: kind 0 yields a t_2 and any other kind a
 * z_2. Both branches open with S under their own key, read the slot with H, store a new object
 * with c0 only when needed, and close with q(false).
 */
package ui.pointer

import H0.o_2
import Z0.t_2
import h0.z_2
import v0.k
import v0.n_2

class StateFactory(
    private val block: Function1<Any?, Any?>,
    private val kind: Int,
) : se.o_2<o_2, n_2, Int, Any?> {
    override fun e(modifier: o_2, composer: n_2, changed: Int): Any? {
        when (kind) {
            0 -> {
                // Remembered once per composition group
                composer.S(374375707)
                var remembered = composer.H()
                if (remembered === k.a) {
                    remembered = t_2()
                    composer.c0(remembered)
                }
                val holder = remembered as t_2
                // block is written on every call, so the kept holder runs the latest block; any
                // pending c has its e cleared and is then dropped.
                holder.b = block
                val request = holder.c
                if (request != null) {
                    request.e = null
                }
                holder.c = null
                composer.q(false)
                return holder
            }
            else -> {
                // Recreated whenever the block changes
                composer.S(-1608161351)
                val blockChanged = composer.f(block)
                var remembered = composer.H()
                if (blockChanged || remembered === k.a) {
                    remembered = z_2(block)
                    composer.c0(remembered)
                }
                val filter = remembered as z_2
                composer.q(false)
                return filter
            }
        }
    }
}
