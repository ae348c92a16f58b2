package firmware2

import config.ConfigStore
import app.state.mapper.FirmwareConfig
import app.state.mapper.FirmwareFileRepository
import java.io.InputStream
import java.util.concurrent.CancellationException

class FirmwareInstaller(private val request: ConfigStore, private val installer: FirmwareFileRepository) {
    suspend fun install(): Result<InputStream> {
        return try {
            val fileUri = (request as FirmwareConfig).fileUri
            installer.openFirmware(requireNotNull(fileUri) { "Invalid firmware file path: $fileUri" })
        } catch (e: CancellationException) {
            // Rethrown so cancelling the caller still cancels. Other exceptions, including a
            // failed cast or a null path, become Result.failure.
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
