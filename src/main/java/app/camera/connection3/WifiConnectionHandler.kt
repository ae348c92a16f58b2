/*
 * Logs wifi connection step events for a saved camera: kind 0 reports Connecting, and any other
 * kind reports Connected and adds a debug line with the camera name and the wifi manager's state.
 */
package app.camera.connection3

import app.camera.connection.SavedCameraConnection
import app.util2.ConnectionStepEvents
import app.wifi2.WifiNetworkManager
import camera.Connected
import camera.Connecting

class WifiConnectionHandler(
    val connection: SavedCameraConnection,
    val manager: CameraWifiConnector,
    val kind: Int
) : Dd.e_2<Any> {

    override fun accept(value: Any) {
        if (kind == 0) {
            val event =
                ConnectionStepEvents.toEvent(
                    Connecting(
                        meta = connection.getMeta()
                    )
                )
            // The event is sent only when toEvent returns one, and kind 0 stops here.
            if (event != null) {
                manager.resultSender.logEvent(event)
            }
            return
        }
        val event =
            ConnectionStepEvents.toEvent(Connected(meta = connection.getMeta()))
        if (event != null) {
            manager.resultSender.logEvent(event)
        }
        // manager.connectionFactory must be a WifiNetworkManager, or the cast throws.
        vh.d_2.a.m(
            "CameraConnection: Connected to wifi of ${connection.getMeta().cameraName} ${(manager.connectionFactory as WifiNetworkManager).state}"
        )
    }
}
