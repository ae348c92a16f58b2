package app.util

import camera.CameraModel
import net.grandcentrix.libleica.CameraInfo

/** The app's model of a connected camera; UNKNOWN for one the app doesn't list. */
fun cameraModel(camera: CameraInfo): CameraModel = CameraModel.fromValue(camera.model.name)
