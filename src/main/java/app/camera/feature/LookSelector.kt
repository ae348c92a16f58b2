/*
 * Switches the connected camera back to its standard look and records the outcome in analytics.
 * findConnectedCamera resolves the saved connection for the camera the provider reports as
 * connected. selectStandardLook needs that connection only for the camera name in its events, then
 * clears the active look on the control service. Cancellation propagates, and other failures come
 * back as a failed Result.
 */
package app.camera.feature

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import app.camera.connection.CameraConnection
import app.camera.connection.SavedCameraConnection
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionStateSource
import app.camera.status.ConnectedState
import app.util2.CameraConnections
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.reactive.awaitFirst

class LookSelector(
    private val cameraProvider: ConnectionStateSource,
    private val lookRepository: ConnectionRepository,
    private val analytics: AnalyticsTracker
) {
    // Failures other than cancellation are returned as a failed Result.
    suspend fun findConnectedCamera(): Result<SavedCameraConnection> =
        try {
            // Only the first emitted state counts. A non-connected state, or a provider that is
            // not a CameraConnection, ends as a failed Result.
            val connection = ((cameraProvider as CameraConnection).observeState().awaitFirst() as? ConnectedState)
                ?: throw IllegalStateException("Camera not connected")
            Result.success(lookRepository.findByName(connection.cameraInfo.name).await())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }

    suspend fun selectStandardLook(): Result<Unit> =
        try {
            // A missing or disconnected camera fails here, before any control call and without an
            // analytics event.
            val connection = findConnectedCamera().getOrThrow()
            val camera = connection.meta
            val service = CameraConnections.getConnectionService(cameraProvider)

            try {
                // Passing null as the active look selects the standard look, which is why both
                // events use the fixed name "Standard".
                service.controlService.setActiveLook(null)
                analytics.logEvent(
                    AnalyticsEvent(
                        "Leica Look Selection succeeded",
                        mapOf("name" to "Standard", "cameraName" to camera.cameraName)
                    )
                )
            } catch (e: Exception) {
                // Any exception from the control call or from logging the success event,
                // cancellation included, is logged here as a failure and rethrown to the outer
                // handlers.
                analytics.logEvent(
                    AnalyticsEvent(
                        "Leica Look Selection failed",
                        mapOf(
                            "name" to "Standard",
                            "cameraName" to camera.cameraName,
                            "error" to e::class.java.simpleName,
                            "errorMessage" to e.message
                        )
                    )
                )
                throw e
            }
            Result.success(Unit)
        } catch (e: CancellationException) {
            // Rethrown so that cancellation reaches the caller instead of becoming a failed
            // Result.
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
}
