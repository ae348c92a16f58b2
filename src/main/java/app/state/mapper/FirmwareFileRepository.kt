/*
 * Uploads a firmware file using version and request data held by the FirmwareDownloader. A
 * successful Result has its flow wrapped in MappedFlow, while a failure passes through unchanged.
 */
package app.state.mapper

import android.net.Uri
import app.download.media.MappedFlow
import app.firmware.FirmwareSource
import firmware.TransferState
import kotlinx.coroutines.flow.Flow

class FirmwareFileRepository(
    internal val service: FirmwareSource,
    internal val input: FirmwareDownloader,
) {
    suspend fun openFirmware(uri: Uri): Result<Flow<TransferState>> {
        // Fails with NullPointerException unless state and its versionNumber are set.
        val versionNumber = this.input.state?.versionNumber!!
        val model = this.input.request?.model
        val firmwareVersion = this.input.request?.firmwareVersion
        val uploadResult = this.service.uploadFirmware(uri, versionNumber, model, firmwareVersion)
        return uploadResult.map { MappedFlow(it, 2) }
    }
}
