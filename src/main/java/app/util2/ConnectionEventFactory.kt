package app.util2

import analytics4.AnalyticsEvent
import app.camera.connection.CameraConnection2
import app.camerainfo.CameraInfo2

/** The analytics events of an established camera connection. */
object ConnectionEventFactory {
    fun cameraConnected(info: CameraInfo2, connection: CameraConnection2): AnalyticsEvent? =
        AnalyticsEvent(
            "Camera connected",
            mapOf(
                "cameraName" to info.prettyName,
                "firmwareVersion" to info.firmwareVersion,
                "connectionType" to connection.connectionType,
            )
        )
}
