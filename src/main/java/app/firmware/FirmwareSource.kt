package app.firmware

import android.net.Uri
import camera.CameraModel
import kotlinx.coroutines.flow.Flow

/** Puts a firmware file on the connected camera. */
interface FirmwareSource {
    suspend fun uploadFirmware(
        uri: Uri,
        version: String?,
        model: CameraModel?,
        sourceVersion: String?,
    ): Result<Flow<ProgressState>>
}
