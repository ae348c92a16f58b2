package app.camera2

/**
 * A camera model's name as it is shown.
 */
data class CameraDisplayName(val name: String)
