/*
 * Connection state that holds only the id of a camera being connected.
 */
package app.camera.connection

data class ConnectingState(val id: String) : ConnectionState {
    override fun toString(): String = "Connecting(id=$id)"
}
