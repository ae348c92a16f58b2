package app.util2

import analytics4.AnalyticsEvent
import app.camera.connection.SavedCameraConnection

/** The analytics events of a camera's connection. */
object CameraEventMapper {
    /** A connection that was made, or with [disconnected] one that ended. */
    fun connectionEvent(connection: SavedCameraConnection, disconnected: Boolean) = AnalyticsEvent(
        if (disconnected) "Camera disconnected" else "Camera connected",
        mapOf(
            "cameraName" to connection.meta.cameraName,
            "cameraModel" to connection.meta.cameraModel.name,
            "connectionType" to connection.connectionType,
        ),
    )
}
