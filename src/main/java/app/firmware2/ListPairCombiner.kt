/*
 * Pairs two lists unchanged, the first as first and the second as second.
 */
package app.firmware2

import Dd.b_2

object ListPairCombiner : b_2<List<*>, List<*>, Pair<*, *>> {
    override fun apply(t1: List<*>, t2: List<*>): Pair<*, *> {
        return Pair(t1, t2)
    }
}
