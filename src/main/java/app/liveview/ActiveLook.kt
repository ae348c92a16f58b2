/*
 * Wraps a LookBase as a live view action; two instances are equal exactly when their looks are
 * equal, and the hash follows the look's.
 */
package app.liveview

import app.camera2.LookBase

class ActiveLook(
    val look: LookBase
) : LiveViewAction {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActiveLook) return false
        if (look != other.look) return false

        return true
    }

    override fun hashCode(): Int {
        return look.hashCode()
    }

    override fun toString(): String {
        return "ActiveLook(look=$look)"
    }
}
