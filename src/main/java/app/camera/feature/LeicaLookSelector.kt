/*
 * Looks up the saved record for the connected camera and switches the camera's active look,
 * logging an analytics event for each switch attempt. getCameraLook takes the first state the
 * connection source emits and finds the saved camera by the name it reports. selectLook needs that
 * record only for the camera name it sends to analytics, then asks the control service to change
 * the look. Both methods return failures as Result values but rethrow coroutine cancellation.
 */
package app.camera.feature

import app.camera.connection.SavedCameraConnection
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionStateSource
import app.camera.status.ConnectedState
import app.camera.connection.CameraConnection
import app.util2.CameraConnections
import app.camera2.LookBase
import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.reactive.awaitFirst

class LeicaLookSelector(
    private val connectionSource: ConnectionStateSource,
    private val cameraRepository: ConnectionRepository,
    private val analytics: AnalyticsTracker,
) {
    suspend fun getCameraLook(): Result<SavedCameraConnection> =
        try {
            val activeConnection = (connectionSource as CameraConnection).observeState().awaitFirst()
            // check throws IllegalStateException when the first state is not connected, and the
            // generic catch below turns that into Result.failure.
            check(activeConnection is ConnectedState) { "Camera not connected" }

            Result.success(
                cameraRepository
                    .findByName(activeConnection.cameraInfo.name)
                    .await()
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }

    suspend fun selectLook(look: LookBase): Result<Unit> =
        try {
            // getOrThrow rethrows the lookup failure, so a camera that cannot be found ends
            // selection before any command is sent.
            val model = getCameraLook()
                .getOrThrow()
                .meta

            val connectionService = CameraConnections.getConnectionService(connectionSource)

            try {
                connectionService.controlService.setActiveLook(look.id)

                analytics.logEvent(
                    AnalyticsEvent(
                        "Leica Look Selection succeeded",
                        mapOf(
                            "name" to look.name,
                            "cameraName" to model.cameraName,
                        )
                    )
                )
            } catch (error: Throwable) {
                // Catching Throwable means cancellations and Errors are also logged as failures.
                // After the rethrow, the outer handlers wrap only Exceptions other than
                // cancellation.
                analytics.logEvent(
                    AnalyticsEvent(
                        "Leica Look Selection failed",
                        mapOf(
                            "name" to look.name,
                            "cameraName" to model.cameraName,
                            "error" to error::class.java.simpleName,
                            "errorMessage" to error.message,
                        )
                    )
                )

                throw error
            }

            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
}
