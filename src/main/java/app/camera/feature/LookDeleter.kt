/*
 * Deletes looks from the connected camera one at a time and keeps the saved connection record in
 * step with the camera. findConnectedCamera reads the first state the camera provider emits,
 * requires it to be connected, and loads the saved connection by the camera's name. deleteLooks
 * builds on that result. For each look it calls the camera's control service, stores the reduced
 * transferred-look collection through the repository and logs an analytics event. Cancellation
 * propagates, and every other failure becomes a failed Result.
 */
package app.camera.feature

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import app.camera.connection.CameraConnection
import app.camera.connection.SavedCameraConnection
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionStateSource
import app.camera.status.ConnectedState
import app.camera2.LookBase
import app.util2.CameraConnections
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.reactive.awaitFirst

class LookDeleter(
    private val cameraProvider: ConnectionStateSource,
    private val lookRepository: ConnectionRepository,
    private val analytics: AnalyticsTracker
) {
    // Failures other than cancellation are returned as a failed Result.
    suspend fun findConnectedCamera(): Result<SavedCameraConnection> =
        try {
            // Only the first emitted state is awaited. If that state is not a ConnectedState the
            // call fails, and if the provider is not a CameraConnection the cast throws; both
            // cases end as a failed Result.
            val connection = ((cameraProvider as CameraConnection).observeState().awaitFirst() as? ConnectedState)
                ?: throw IllegalStateException("Camera not connected")
            // The camera's reported name is the key used to look up the saved record.
            Result.success(lookRepository.findByName(connection.cameraInfo.name).await())
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not turned into a failed Result.
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }

    suspend fun deleteLooks(looks: List<LookBase>): Result<Unit> =
        try {
            // getOrThrow sends a lookup failure to the outer catch, so nothing is deleted and no
            // analytics event is logged when no connected camera is found.
            val connection = findConnectedCamera().getOrThrow()
            val camera = connection.meta
            val service = CameraConnections.getConnectionService(cameraProvider)

            // Collects removals across the loop. Each save copies the original connection with
            // this running value, so the stored record drops every look removed so far. Example:
            // with transferred looks A,B,C,D and input A,B, if B fails then A is removed and B,C,D
            // is stored.
            var updatedConnection = connection.meta.transferredLooks
            var lookToDelete = looks.iterator()
            // An empty list skips every call and returns success.
            if (lookToDelete.hasNext()) {
                // look is reassigned in the loop, so the failure event names the look whose
                // deletion or save threw.
                var look = lookToDelete.next()
                try {
                    service.controlService.deleteLook(look.id)
                    updatedConnection = updatedConnection - look.id
                    // Saved after each deletion on the camera and before the next one, so a later
                    // failure does not lose earlier removals.
                    lookRepository.disconnect(connection.copy(transferredLooks = updatedConnection)).await()
                    analytics.logEvent(
                        AnalyticsEvent(
                            "Leica Look Deletion succeeded",
                            mapOf("name" to look.name, "cameraName" to camera.cameraName)
                        )
                    )

                    while (lookToDelete.hasNext()) {
                        look = lookToDelete.next()
                        service.controlService.deleteLook(look.id)
                        updatedConnection = updatedConnection - look.id
                        lookRepository.disconnect(connection.copy(transferredLooks = updatedConnection)).await()

                        analytics.logEvent(
                            AnalyticsEvent(
                                "Leica Look Deletion succeeded",
                                mapOf("name" to look.name, "cameraName" to camera.cameraName)
                            )
                        )
                    }
                } catch (e: Exception) {
                    // Catches every exception, cancellation included. It logs a failure event with
                    // the error's class name and message, then rethrows to the outer handlers.
                    // Looks after the failing one are not attempted.
                    analytics.logEvent(
                        AnalyticsEvent(
                            "Leica Look Deletion failed",
                            mapOf(
                                "name" to look.name,
                                "cameraName" to camera.cameraName,
                                "error" to e::class.java.simpleName,
                                "errorMessage" to e.message
                            )
                        )
                    )
                    throw e
                }
            }
            // Reached only after every look in the list has been deleted and saved.
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
}
