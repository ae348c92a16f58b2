package app.camerainfo

import id.CameraModel2

/** What a connected camera tells about itself, as the analytics events carry it. */
data class ConnectedCameraInfo(
    val model: CameraModel2,
    val name: String,
    val prettyName: String,
    val firmwareVersion: String,
    val internalVersion: String,
    val sn: String,
)
