package app.util2

import camera.CameraModel

/** The analytics properties that name a camera model. */
fun CameraModel.modelProperties(): Map<String, Any> = mapOf("cameraName" to name)
