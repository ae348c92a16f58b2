package camera.metadata

import app.camera.connection.ConnectionStateSource
import app.util2.CameraConnections
import logging.AppLogger
import net.grandcentrix.libleica.CopyrightInfo
import kotlin.coroutines.cancellation.CancellationException

class CopyrightInfoFetcher(
    private val cameraHolder: ConnectionStateSource,
) {

    companion object {
        @JvmStatic
        fun convertCopyrightInfo(copyrightInfo: CopyrightInfo): ContentCredentials {
            return ContentCredentials(
                copyright = copyrightInfo.name,
                producer = copyrightInfo.artist,
            )
        }
    }

    /**
     * Gets the content credentials from the camera
     *
     * @return [ContentCredentials] the content credentials if exist
     */
    suspend fun fetchCopyrightInfo(): Result<ContentCredentials> {
        val result = try {
            // Any exception from reading or converting the info becomes a failed Result;
            // cancellation is rethrown so the coroutine still stops.
            val copyrightInfo = CameraConnections.getConnectionService(cameraHolder)
                .settingService
                .getCopyrightInfo()
            Result.success(convertCopyrightInfo(copyrightInfo))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
        // Failures are logged, then passed back to the caller unchanged.
        return result.onFailure { e ->
            AppLogger.e(e, "Could not get copyright info from camera")
        }
    }
}
