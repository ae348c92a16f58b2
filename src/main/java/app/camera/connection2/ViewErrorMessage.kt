package app.camera.connection2

import camera.CameraError

/**
 * recoveryInformation is nullable, while the other two Int fields are always set.
 */
data class ViewErrorMessage(
    val error: CameraError,
    val errorName: Int,
    val errorInformation: Int,
    val recoveryInformation: Int?,
)
