/*
 * Converts connection process states into firmware-layer values for use as an RxJava mapping
 * function. Both connected states yield the Connected marker, and a failure yields a
 * firmware.ConnectionFailed built from the error. Every other state is logged and thrown, which an
 * RxJava map turns into an onError that ends the stream. The object holds no state, so its single
 * instance can be shared.
 */
package app.state.mapper

import com.evrerex.connection.ConnectionProcessState.ConnectedToCamera
import com.evrerex.connection.ConnectionProcessState.ConnectedToSdk
import com.evrerex.connection.ConnectionProcessState.ConnectionFailed
import com.evrerex.connection.ConnectionProcessState
import firmware.Connected
import io.reactivex.rxjava3.functions.Function
import logging.AppLogger

object ConnectionStateMapper : Function<ConnectionProcessState, Any> {
    override fun apply(t: ConnectionProcessState): Any {
        return when (val state = t) {
            is ConnectedToSdk, is ConnectedToCamera -> {
                AppLogger.logger.debug("CameraConnection: CurrentState: ConnectedToSdk")
                Connected
            }
            is ConnectionFailed -> {
                val error = state.error
                AppLogger.logger.e("CameraConnection: ConnectionFailed with error $error")
                // Turns the failure into data: its class simple name plus the title and description
                // of its details.
                firmware.ConnectionFailed(error::class.java.simpleName, error.details.title, error.details.description)
            }
            else -> {
                AppLogger.logger.e("CameraConnection: CurrentState: UnknownState")
                throw IllegalStateException("Cannot resolve state: $t")
            }
        }
    }
}
