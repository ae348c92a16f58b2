/*
 * Runs the connection steps as an inner flow and sends its states, in order, to the caller's
 * collector. The steps are: starting Bluetooth, discovery by MAC, starting the SDK, and then
 * either a failure state or a connected state. A connect failure becomes a ConnectionFailed state,
 * but a discovery failure is thrown to the collector as an exception.
 */
package app.bluetooth4

import app.R
import app.connection2.ConnectedBtcDevice
import app.connection2.ConnectionErrorMessage
import logging.AppLogger
import com.evrerex.connection.ConnectionProcessState
import com.evrerex.connection.bluetooth.BluetoothConnectionError
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

// Finds the camera with the given MAC address, opens a Bluetooth socket to it and reports each step
internal suspend fun FlowCollector<ConnectionProcessState>.connectionFlow(
    connector: BluetoothCameraRepository,
    macAddress: String
) {
    flow<ConnectionProcessState> {
        emit(ConnectionProcessState.StartingBluetoothConnection)
        val deviceSettings = DeviceFilterSettings(macAddress = macAddress)
        // A failed or timed-out discovery throws here, so no ConnectionFailed state is emitted for
        // it.
        val discoveryResult = connector.discoverDevice(deviceSettings).getOrThrow()
        emit(ConnectionProcessState.StartingSdkConnection)
        val connectResult = connector.client.connect(discoveryResult.device)

        // The throwable is only logged; the emitted state carries fixed string resources instead.
        connectResult.exceptionOrNull()?.let { throwable ->
            AppLogger.e(throwable, "Connection to macAddress: $macAddress failed")
            val state = ConnectionProcessState.ConnectionFailed(
                BluetoothConnectionError.BluetoothException(
                    ConnectionErrorMessage(
                        title = R.string.connect_error_title,
                        description = R.string.connect_failed_error_message
                    )
                )
            )
            emit(state)
        }

        // On success, the opened connection is paired with the MAC address it was found by.
        connectResult.getOrNull()?.let {
            val state = ConnectionProcessState.ConnectedToCamera(
                ConnectedBtcDevice(macAddress, it)
            )
            emit(state)
        }
    }.collect(this)
}
