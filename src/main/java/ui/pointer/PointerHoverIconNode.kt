/*
 * Sets the pointer icon for hover events on this node. On the Main pass, an event whose d is 4
 * marks the node pending and, unless the descendant check clears the flag, applies an icon. A d
 * equal to 5, and the Z and w0 callbacks, reset it. The icon comes from the node found by the d_2
 * traversal, or else from this node, and is passed with the r_2 found under j0_2.s to K_2.a.a.
 */
package ui.pointer

import H0.n_2
import Je.d_2
import Z0.a_2
import Z0.g_2
import Z0.h_2
import Z0.m_2
import f1.f_2
import f1.k
import f1.l0_2
import f1.q0_2
import g1.K_2
import g1.j0_2
import g1.r_2
import kotlin.jvm.internal.Ref

class PointerHoverIconNode : n_2(), q0_2, l0_2, k {
    var hoverIcon: a_2? = null

    var isHoverPending = false

    fun checkDescendantsForIcon() {
        val hasIconParent = Ref.BooleanRef()
        // Starts true; the ref is handed only to the K0.d_2 visitor, so only it can clear the flag
        // and stop the icon from being applied.
        hasIconParent.element = true
        f_2.x(
            this,
            K0.d_2(hasIconParent, 1),
        )
        if (hasIconParent.element) {
            applyPointerIcon()
        }
    }

    fun applyPointerIcon() {
        val result = Ref.ObjectRef<Any?>()
        f_2.w(this, d_2(2, result))
        val found = result.element as PointerHoverIconNode?
        val icon = if (found != null) found.hoverIcon else this.hoverIcon
        val outgoingKey = f_2.i(this, j0_2.s) as m_2?
        val driver = outgoingKey as r_2?
        driver?.let {
            K_2.a.a(it.a, icon)
        }
    }

    fun resetPendingIcon() {
        if (isHoverPending) {
            // The flag is cleared first, so repeated resets do nothing until a new event sets it
            // again.
            isHoverPending = false
            if (p) {
                val result = Ref.ObjectRef<Any?>()
                f_2.w(
                    this,
                    PointerTraversalLambda(result, 0),
                )
                // A node that is still pending takes over the icon; with none found, the icon in
                // Z0.n_2.a is sent instead.
                val hoveredNode = result.element as PointerHoverIconNode?
                if (hoveredNode != null) {
                    hoveredNode.applyPointerIcon()
                } else {
                    val outgoingKey = f_2.i(this, j0_2.s) as m_2?
                    val driver = outgoingKey as r_2?
                    driver?.let {
                        val resetCursor = Z0.n_2.a
                        K_2.a.a(it.a, resetCursor)
                    }
                }
            }
        }
    }


    override fun V(
        pointerEvent: g_2,
        pass: h_2,
        bounds: Long,
    ) {
        if (pass == h_2.Main) {
            val action = pointerEvent.d
            if (action == 4) {
                isHoverPending = true
                checkDescendantsForIcon()
                return
            }
            if (action == 5) {
                resetPendingIcon()
            }
        }
    }

    override fun Z() {
        resetPendingIcon()
    }

    override fun w0() {
        resetPendingIcon()
    }

    override fun o(): Any = "androidx.compose.ui.input.pointer.PointerHoverIcon"
}
