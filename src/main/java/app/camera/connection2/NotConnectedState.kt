/*
 * Connection state for a camera that is not connected, recording whether it was discovered and an
 * optional error; ordering delegates to compareItems.
 */
package app.camera.connection2

import app.util2.compareItems

data class NotConnectedState(
    val discovered: Boolean,
    val errorMessage: ViewErrorMessage?,
) : ConnectionState {
    override fun compareTo(other: Any?): Int = compareItems(this, other as ConnectionState)

    override fun compareState(other: ConnectionState): Int = compareItems(this, other)

    override fun toString(): String = "NotConnected(discovered=$discovered, errorMessage=$errorMessage)"
}
