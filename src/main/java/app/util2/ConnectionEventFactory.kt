/*
 * Builds the analytics event for a camera connection that was made, naming the camera, its
 * firmware and how it connected.
 */
package app.util2

import analytics4.AnalyticsEvent
import app.camera.connection.SavedCameraConnection
import app.camerainfo.ConnectedCameraInfo

/** The analytics events of an established camera connection. */
object ConnectionEventFactory {
    /**
     * The name and firmware come from the connected camera's info, not from the saved connection's
     * metadata; this body returns an event on every call.
     */
    fun cameraConnected(info: ConnectedCameraInfo, connection: SavedCameraConnection): AnalyticsEvent? =
        AnalyticsEvent(
            "Camera connected",
            mapOf(
                "cameraName" to info.prettyName,
                "firmwareVersion" to info.firmwareVersion,
                "connectionType" to connection.connectionType,
            )
        )
}
