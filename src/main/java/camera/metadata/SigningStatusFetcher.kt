/*
 * Asks the connected camera for its content authenticity setting and reports signing as enabled
 * only when the current value equals the ON value, so any other value yields false. The answer
 * comes back as a Result; failures are logged first, and cancellation is rethrown so it is not
 * reported as a failure.
 */
package camera.metadata

import app.camera.connection.ConnectionStateSource
import app.util2.CameraConnections
import logging.AppLogger
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.rx3.await

class SigningStatusFetcher(
    private val cameraHolder: ConnectionStateSource,
) {

    /**
     * Gets the signing enabled state from the camera
     *
     */
    suspend fun isSigningEnabled(): Result<Boolean> {
        val result = try {
            Result.success(
                CameraConnections.getConnectionService(cameraHolder)
                    .settingService
                    .getSetting(SettingType.CONTENT_AUTHENTICITY)
                    .await()
                    .currentValue == SettingValue.CONTENT_AUTHENTICITY_ON
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
        return result.onFailure { e ->
            AppLogger.e(e, "Could not get signing enabled status from camera")
        }
    }
}
