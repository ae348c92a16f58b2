/*
 * Opens the firmware file named by the config and returns its transfer-state flow wrapped in a
 * Result.
 */
package firmware2

import config.ConfigStore
import app.state.mapper.FirmwareDownloader as FirmwareConfig
import app.state.mapper.FirmwareFileRepository
import firmware.TransferState
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.CancellationException

class FirmwareInstaller(private val request: ConfigStore, private val installer: FirmwareFileRepository) {
    suspend fun install(): Result<Flow<TransferState>> {
        return try {
            // A null fileUri fails requireNotNull, and that exception, like a failed cast, ends up
            // as Result.failure.
            val fileUri = (request as FirmwareConfig).fileUri
            installer.openFirmware(requireNotNull(fileUri) { "Invalid firmware file path: $fileUri" })
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
