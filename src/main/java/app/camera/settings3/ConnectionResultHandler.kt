/*
 * Updates a CameraSettingsManager's connection state from connection results. It acts as a
 * function that takes either an error or a ConnectionStatus, depending on mode.
 */
package app.camera.settings3

import com.evrerex.oneleicaapp.connection.NotConnectedException
import app.camera.status.ConnectedState
import app.camera.status.ConnectionStatus
import app.camera.status.Disconnected

/**
 * Mode for error input. Any other mode treats the input as a `ConnectionStatus`.
 */
internal const val ON_ERROR_RESULT_HANDLER = 0

class ConnectionResultHandler(
        val owner: CameraSettingsManager,
        val mode: Int
) : (Any) -> Any {

    override operator fun invoke(value: Any) = when (this.mode) {
        ON_ERROR_RESULT_HANDLER -> {
            // In error mode the input must be a Throwable. The handler clears the connected flag
            // and always throws, so it never returns a value.
            value as Throwable
            owner.connected = false
            throw NotConnectedException()
        }
        else -> {
            value as ConnectionStatus
            when (value) {
                is ConnectedState -> {
                    owner.connected = true
                    owner.currentCameraInfo = value.cameraInfo
                    // Each new connection gets a fresh ShutterController, so no press or release
                    // flags carry over from an earlier connection.
                    owner.lastState = ShutterController(
                            owner::pressShutter,
                            owner::releaseShutter,
                            scheduler = owner.scheduler
                    )
                    Unit
                }
                is Disconnected -> {
                    owner.connected = false
                    Unit
                }
                else -> Unit
            }
        }
    }
}
