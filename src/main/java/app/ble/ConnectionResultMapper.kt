/*
 * Turns each connection progress value into a reactive source. A ConnectionFailed state is logged
 * and becomes an error carrying an IOException with its reason, and any other state is emitted
 * unchanged.
 */
package app.ble

import app.connection.ConnectionProgress
import app.functions.Mapping
import app.logging.AppLogger
import app.reactive.ReactiveSource
import com.evrerex.connection.ConnectionProcessState.ConnectionFailed
import java.io.IOException

object ConnectionResultMapper : Mapping<ConnectionProgress, ReactiveSource<ConnectionProgress>> {

    override fun apply(state: ConnectionProgress): ReactiveSource<ConnectionProgress> {
        if (state is ConnectionFailed) {
            val logger = AppLogger.tree
            val reason = state.reason
            logger.error("CameraConnection: Unable to connect to camera with error $reason")
            return ReactiveSource.error(IOException("Unable to connect to camera: $reason"))
        }
        // Every state that is not ConnectionFailed logs this ConnectedToSdk message, not only
        // ConnectedToSdk itself.
        AppLogger.tree.debug("CameraConnection: CurrentState: ConnectedToSdk")
        return ReactiveSource.just(state)
    }
}
