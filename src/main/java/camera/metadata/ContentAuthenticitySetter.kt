/*
 * Switches the camera's content authenticity setting on or off and returns the outcome as a Result
 * instead of throwing. The connection service is looked up from the connection state source. The
 * chosen value is sent through its setting service, and the call suspends until the Rx result
 * completes. Success is reported to analytics and failure goes to the error log, while coroutine
 * cancellation propagates unchanged.
 */
package camera.metadata

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import app.camera.connection.ConnectionStateSource
import app.util2.CameraConnections
import logging.AppLogger
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.rx3.await

class ContentAuthenticitySetter(
    private val cameraHolder: ConnectionStateSource,
    private val analytics: AnalyticsTracker,
) {

    /**
     * Enables or disables content authenticity on the camera
     *
     */
    suspend fun setContentAuthenticity(enabled: Boolean): Result<Unit> {
        val result = try {
            val settingValue = if (enabled) {
                SettingValue.CONTENT_AUTHENTICITY_ON
            } else {
                SettingValue.CONTENT_AUTHENTICITY_OFF
            }
            CameraConnections.getConnectionService(cameraHolder)
                .settingService
                .setSetting(settingValue).await()
            Result.success(Unit)
        } catch (e: CancellationException) {
            // Rethrown before the general catch; otherwise cancellation would become a failure
            // Result and the coroutine would keep running.
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
        return result.onSuccess {
            val properties = buildMap {
                put("type", SettingType.CONTENT_AUTHENTICITY.name)
                put(
                    "value",
                    (if (enabled) SettingValue.CONTENT_AUTHENTICITY_ON else SettingValue.CONTENT_AUTHENTICITY_OFF).name
                )
                put("from", "Settings")
            }
            analytics.logEvent(AnalyticsEvent("Camera Settings changed", properties))
        }.onFailure { e ->
            AppLogger.e(e, "Could not change signing state on camera")
        }
    }
}
