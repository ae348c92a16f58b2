package app.util2

import app.camera.connection.CameraMetaInfo
import camera.CameraModel

/** The analytics properties that name a camera model. */
fun CameraModel.modelProperties(): Map<String, Any> = mapOf("cameraName" to name)

/**
 * The analytics properties of cameras and connections, as the screens ask for them (the
 * first-commit functions of CameraInfoMapper.kt are not in the build yet).
 */
object CameraInfoMapper {
    fun connectionProperties(model: CameraModel): Map<String, Any?> = model.modelProperties()

    /** The connected camera's model and firmware, as the connected-camera user property holds them. */
    fun firmwareProperties(meta: CameraMetaInfo): Map<String, Any?> =
        meta.cameraModel.modelProperties() + ("firmwareVersion" to meta.firmwareVersion)
}
