package app.util2

import camera.CameraModel

/** The analytics properties that name a camera model. */
fun CameraModel.modelProperties(): Map<String, Any> = mapOf("cameraName" to name)

/**
 * The analytics properties of cameras and connections, as the screens ask for them (the
 * first-commit functions of CameraInfoMapper.kt are not in the build yet).
 */
object CameraInfoMapper {
    fun connectionProperties(model: CameraModel): Map<String, Any?> = model.modelProperties()
}
