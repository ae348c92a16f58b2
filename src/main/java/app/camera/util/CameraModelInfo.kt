package app.camera.util

import app.camera.connection.LastConnection
import camera.CameraModel

/** The model of the last connection's camera (UNKNOWN for one the app doesn't list), null without one. */
fun LastConnection.toCameraModelInfo(): CameraModel? =
    connectedCamera?.let { CameraModel.fromValue(it.model.name) }
