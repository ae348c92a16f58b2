package com.evrerex.connection

import app.connection2.ConnectedBtcDevice
import connection.ConnectionError

/**
 * The steps of one connection process, in the order the connection flows emit them, from
 * StartingConnectionProcess to ConnectedToSdk or ConnectionFailed. The Bluetooth-classic flow
 * emits only the BtcConnectionProcessState steps.
 */
sealed class ConnectionProcessState {

    sealed interface BtcConnectionProcessState

    data object StartingConnectionProcess : ConnectionProcessState()

    data object StartingBluetoothConnection : ConnectionProcessState(), BtcConnectionProcessState

    data object AwaitingBluetoothCameraWakeup : ConnectionProcessState()

    data object ConnectedToBluetooth : ConnectionProcessState()

    data object CheckingWifiFrequencySupport : ConnectionProcessState()

    data object ChangingWifiFrequencyOnCamera : ConnectionProcessState()

    data object RestartingWifiOnCamera : ConnectionProcessState()

    data object WritingDateTimeViaBluetooth : ConnectionProcessState()

    data object WritingClientDataViaBluetooth : ConnectionProcessState()

    data object ExchangingEncryptionKeysViaBluetooth : ConnectionProcessState()

    data object FinishedExchangeViaBluetooth : ConnectionProcessState()

    /** The camera's firmware version as read over Bluetooth; null when the camera sent none. */
    data class ReadFirmwareVersion(val firmwareVersion: String?) : ConnectionProcessState()

    data object BluetoothConnectionCompleted : ConnectionProcessState()

    data object StartingWifiConnection : ConnectionProcessState()

    data object ConnectedToWifi : ConnectionProcessState()

    data object StartingSdkConnection : ConnectionProcessState(), BtcConnectionProcessState

    data class PreparingGallery(val progress: Int) : ConnectionProcessState()

    data object ConnectedToSdk : ConnectionProcessState()

    data class ConnectedToCamera(val camera: ConnectedBtcDevice) : ConnectionProcessState(), BtcConnectionProcessState

    data class ConnectionFailed(val error: ConnectionError) : ConnectionProcessState(), BtcConnectionProcessState
}
