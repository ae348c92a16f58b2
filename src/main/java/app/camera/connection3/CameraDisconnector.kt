/*
 * Waits until the classic Bluetooth session's state flow reports it is no longer connected,
 * logging once before the wait and once after it ends.
 */
package app.camera.connection3

import Sf.a0_2
import Sf.n_2
import app.camera.connection.ClassicBluetoothConnector
import vh.d_2

class CameraDisconnector(
    val session: ClassicBluetoothConnector
) {
    /**
     * Suspends until the connection is completely terminated
     */
    suspend fun disconnect() {
        d_2.a.a("Awaiting SOFORT2 disconnect")
        n_2.t(a0_2(session.stateFlow)) { isConnected: Boolean -> !isConnected }
        d_2.a.a("SOFORT2 disconnected!")
    }
}
