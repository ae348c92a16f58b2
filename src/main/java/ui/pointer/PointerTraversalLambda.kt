/*
 * Visitor passed to node traversals, with state carrying its result. Kind 0 records the first
 * PointerHoverIconNode with a pending hover and returns true for every node. Any other kind
 * appends each node's Q_2.q value to a list in state, creating the list on the first visit, and
 * returns SkipSubtreeAndContinueTraversal.
 */
package ui.pointer

import f1.p0_2
import f1.q0_2
import j0.D_2
import j0.Q_2
import kotlin.jvm.internal.Ref

class PointerTraversalLambda(
    private val state: Ref.ObjectRef<Any?>,
    private val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(node: Any?): Any? {
        when (kind) {
            0 -> {
                val current = node as PointerHoverIconNode
                val found = state.element
                // Keeps the first visited node that has a pending hover
                if (found == null && current.isHoverPending) {
                    state.element = current
                }
                return true
            }
            else -> {
                val traversable = node as q0_2
                val event = (traversable as Q_2).q
                var nonNullOldList = state.element as MutableList<D_2>?
                if (nonNullOldList != null) {
                    nonNullOldList.add(event)
                } else {
                    val initialList = mutableListOf(event)
                    nonNullOldList = initialList
                }
                // Writing the list back is what stores a newly created one.
                state.element = nonNullOldList
                return p0_2.SkipSubtreeAndContinueTraversal
            }
        }
    }
}
