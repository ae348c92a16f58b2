package app.util2

import app.camera.connection2.ConnectionState
import app.camera.connection2.NotConnectedState

/**
 * The order of cameras by connection state: a camera on its way to a connection comes before the
 * cameras that are not connected; cameras in the same group compare equal, so a stable sort keeps
 * their saved order.
 */
fun compareItems(state: ConnectionState, other: ConnectionState): Int =
    (state is NotConnectedState).compareTo(other is NotConnectedState)
