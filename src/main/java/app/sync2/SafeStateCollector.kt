/*
 * Runs one camera connect call and reports its outcome as a Result, with cancellation propagating
 * instead.
 */
package app.sync2

import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionStateSource
import app.connection.ConnectedCameraPublisher
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.rx3.await

class SafeStateCollector @Inject constructor(
    private val session: ConnectedCameraPublisher,
    private val connection: ConnectionStateSource,
) {
    /**
     * Suspends until connect(false) completes. Success means it finished without error, and any
     * other exception becomes a failure.
     */
    suspend fun collectSafely(): Result<Unit> {
        return try {
            (connection as CameraConnection).connect(false).await()
            Result.success(Unit)
        } catch (e: CancellationException) {
            // Never swallow cancellations
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
