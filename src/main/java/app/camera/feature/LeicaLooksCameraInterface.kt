package app.camera.feature

import app.camera2.LeicaLooksCamera

/** Transfers a Look's LUT and icon to a camera. */
interface LeicaLooksCameraInterface {
    suspend fun transferLook(
        request: LeicaLooksCamera,
        cameraName: String,
        lookName: String,
        lutSource: CreativeEntrySet,
    ): Result<Unit>

    companion object {
        /** A transfer takes at least this long (milliseconds), so that its progress can be seen. */
        const val minTransferDuration: Long = 2000L
    }
}
