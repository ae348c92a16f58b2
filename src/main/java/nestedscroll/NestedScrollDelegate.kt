package nestedscroll

import B1.o_2

import Pf.z_2

import traversal.NodeTraversal

internal class NestedScrollDelegate {
    /**
     * The node whose nearest ancestor [NestedTarget] receives the delegated callbacks.
     */
    var host: NestedTarget? = null

    /**
     * Coroutine scope that [scopeProvider] returns by default.
     */
    var nestedScope: z_2? = null
    /**
     * The default lambda reads nestedScope on every call, so a later assignment is seen. Replacing
     * scopeProvider bypasses nestedScope entirely.
     */
    var scopeProvider: () -> z_2? = { nestedScope }

    /**
     * Return the scope given by [scopeProvider]; fails if none is available.
     */
    fun getNestedScope(): z_2 = scopeProvider() ?: error(
        "in order to access nested coroutine scope you need to attach dispatcher to the " +
            "`Modifier.nestedScroll` first."
    )

    /**
     * Dispatch pre-fling to the nearest ancestor target of [host] if [host] is attached.
     * Otherwise, return a zero value.
     */
    suspend fun dispatchPreFling(velocity: o_2): o_2 {
        // Copy host into a local so the null check, the attach check and the traversal all see the
        // same node.
        val current = host
        val node = if (current != null && current.isAttached) {
            NodeTraversal.nearestAncestor(current) as NestedTarget?
        } else {
            null
        }
        // Returns o_2(0L) when host is null or detached, or when it has no ancestor target.
        return node?.preFling(velocity) ?: o_2(0L)
    }

    /**
     * Dispatch post-fling to the nearest ancestor target of [host] if [host] is attached.
     * Otherwise, return a zero value.
     */
    suspend fun dispatchPostFling(
        consumed: o_2,
        available: o_2
    ): o_2 {
        val current = host
        val node = if (current != null && current.isAttached) {
            NodeTraversal.nearestAncestor(current) as NestedTarget?
        } else {
            null
        }
        return node?.postFling(consumed, available) ?: o_2(0L)
    }
}
