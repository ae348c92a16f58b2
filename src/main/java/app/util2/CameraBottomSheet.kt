package app.util2

import app.camera.connection2.AddCameraState
import app.camera.connection2.ComparableEvent
import app.camera.connection2.ConnectionState
import app.camera.connection2.NotConnectedState
import app.camera.connection2.PairedCamera

/**
 * The order of cameras by connection state: a camera on its way to a connection comes before the
 * cameras that are not connected; cameras in the same group compare equal, so a stable sort keeps
 * their saved order.
 */
fun compareItems(state: ConnectionState, other: ConnectionState): Int =
    (state is NotConnectedState).compareTo(other is NotConnectedState)

/**
 * Equal events compare as 0, and AddCameraState sorts before everything else. Two PairedCameras
 * compare by state. Any other pair throws IllegalStateException.
 */
fun compareBounds(ev: ComparableEvent, other: ComparableEvent) = if (other == ev) {
    0
} else if (ev == AddCameraState.INSTANCE) {
    -1
} else if (other == AddCameraState.INSTANCE) {
    1
} else if ((ev is PairedCamera && other is PairedCamera)) {
    ev.state.compareTo(other.state)
} else {
    error("missing case when comparing $ev and $other")
}
