/*
 * Connects to a camera over BLE and maps connection failures to ConnectionFailed states that carry
 * user-facing error text, reporting each failure to analytics. connectOverBle chains the host's
 * BLE client, device lookup, host.connect and host.onBleConnectionState. It merges that chain with
 * a watcher that emits a cancellation when the established link drops. toConnectionFailed picks an
 * error type, string resources and an analytics action by exception type, and reportError sends
 * the tracked info whenever infoForError returns some. One attempt counter is shared by all
 * connectOverBle calls on an instance.
 */
package app.connection

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import app.camera.connection.BluetoothConnection
import app.camera.connection.CameraConnection
import com.evrerex.oneleicaapp.connection.CameraConnectionController
import app.camera.connection.CameraSettingsViewModel
import app.camera.connection.ConnectedState
import app.camera.dispatch.CameraBoundAction
import app.camera.model.CameraModel
import app.camera.state.BluetoothCamera
import app.camera.connection.ConnectionRepository
import app.ext.toFamily
import app.logger.AppLogger
import app.network.PermissionsController
import app.reconnect.AutoReconnectScheduler
import app.reconnect.RetryUntilFirstSuccess
import app.util.asClassicLogsMap
import app.util.infoForError

import com.evrerex.bluetooth.BluetoothIsOffException
import com.evrerex.bluetooth.ble.BluetoothCameraNotFound
import com.evrerex.bluetooth.ble.BluetoothCharacteristicException
import com.evrerex.bluetooth.ble.BrokenDeviceBondingException
import com.evrerex.bluetooth.ble.DeviceBondedException
import com.evrerex.bluetooth.ble.DeviceInWrongModeException
import com.evrerex.bluetooth.classic.model.BtcError
import app.connection2.ConnectionErrorMessage
import com.evrerex.connection.ConnectionProcessState
import com.evrerex.connection.GenericConnectionError
import com.evrerex.connection.bluetooth.BluetoothConnectionError
import com.evrerex.oneleicaapp.connection.BleException
import com.polidea.rxandroidble3.exceptions.BleScanException

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger

class ConnectionManager(
    val host: CameraConnectionController,
    val settings: CameraSettingsViewModel,
    val repository: ConnectionRepository,
    val retryPolicy: RetryUntilFirstSuccess,
    val scheduler: AutoReconnectScheduler,
    val permissions: PermissionsController,
    val logger: AnalyticsTracker
) {
    /**
     * Incremented atomically on each subscription of connectOverBle's pipeline and passed to
     * host.connect, so attempts on one instance are numbered 1, 2, 3 and so on.
     */
    val attemptCount = AtomicInteger(0)

    fun connectOverBle(
        bluetoothConnection: BluetoothConnection,
        connection: CameraConnection
    ): Observable<ConnectionProcessState> {
        // Nothing runs until subscription: the BLE client is fetched, the device is looked up from
        // the meta, and host.connect is started. Any error up to onErrorReturn becomes a single
        // ConnectionFailed item, which then goes through onBleConnectionState like a normal state.
        val connectionSteps = Single.fromCallable(host::requireBleClient)
            .map { client -> client.getBleDevice(connection.meta) }
            .flatMapObservable { device -> host.connect(device, attemptCount.incrementAndGet()) }
            .onErrorReturn { error -> error.toConnectionFailed(connection) }
            .flatMap({ state -> host.onBleConnectionState(state, connection) }, Int.MAX_VALUE)

        // Unlike the pipeline above, this check runs at call time. If the host is not in
        // ConnectedState, the call throws BleNotConnected instead of returning a stream.
        val connectedState = host.connectionState
        if (connectedState !is ConnectedState) {
            throw BleException.BleNotConnected
        }

        // Emits a cancellation once the established BLE link goes down.
        val cancellation = connectedState.bleConnection.observeDisconnection()
            .andThen(
                Single.just<ConnectionProcessState>(
                    ConnectionProcessState.ConnectionFailed(GenericConnectionError.ConnectionCancelled)
                )
                    .doOnSuccess { host.onConnectionCancelled(bluetoothConnection) }
            )
            .onErrorResumeNext { Single.never() }

        // The merged stream finishes only when both sides finish. The watcher either emits one
        // cancellation after calling onConnectionCancelled or, if watching the disconnection
        // errors, never emits. The result can therefore stay open after the steps complete, until
        // a downstream takeUntil or dispose ends it.
        return connectionSteps.mergeWith(cancellation)
    }

    fun buildConnectionInfo(conn: BluetoothConnection): BluetoothCamera {
        // A null cameraName throws NullPointerException here; the family is derived from the model
        // via toFamily.
        val name = conn.meta.cameraName!!
        return BluetoothCamera(
            name = name,
            family = conn.meta.cameraModel.toFamily(),
            macAddress = conn.macAddress,
            uuid = conn.uuid,
            firmwareVersion = conn.meta.firmwareVersion,
        )
    }

    /**
     * Logs the throwable, then the first matching branch decides the error type, its strings and
     * the reported action. Branches are checked from top to bottom, so a type placed after a
     * broader supertype check is never reached. Anything unmatched falls to the generic
     * BluetoothConnectionFailed branch at the end.
     */
    fun Throwable.toConnectionFailed(conn: CameraConnection): ConnectionProcessState.ConnectionFailed {
        AppLogger.e(this, "CameraConnection: Connection failed with error")
        return ConnectionProcessState.ConnectionFailed(
            when (this) {
                is DeviceInWrongModeException -> {
                    // Each branch reports before it builds the error, so analytics receives the
                    // original throwable while the state holds only the mapped error.
                    reportError(conn, CameraBoundAction.DeviceInWrongMode, this)
                    BluetoothConnectionError.DeviceInWrongModeException(
                        ConnectionErrorMessage(
                            localizedDescRes = R.string.connection_cannot_establish_connection_desc_2,
                            localizedActionRes = R.string.connection_cannot_establish_connection_action
                        )
                    )
                }
                is DeviceBondedException -> {
                    reportError(conn, CameraBoundAction.DeviceBondingExists, this)
                    BluetoothConnectionError.DeviceBondedException(
                        ConnectionErrorMessage(
                            localizedDescRes = R.string.connection_failed_title,
                            localizedActionRes = R.string.connection_no_bonding_on_camera_action
                        )
                    )
                }
                // This branch compares the throwable with BluetoothIsOffException by equality
                // rather than checking it with is.
                BluetoothIsOffException -> {
                    reportError(conn, CameraBoundAction.BleIsDisabled, this)
                    BluetoothConnectionError.BluetoothIsOffException(
                        ConnectionErrorMessage(
                            localizedDescRes = R.string.connection_failed_title,
                            localizedActionRes = R.string.common_action_enable_bluetooth,
                            localizedActionDescRes = R.string.connection_please_turn_on_ble_action
                        )
                    )
                }
                is BleScanException -> {
                    // The reason only picks the message and the analytics action. Every scan
                    // failure, including unknown reasons through the else branch, becomes
                    // BluetoothScanException carrying the raw reason.
                    when (this.reason) {
                        BleScanException.BLUETOOTH_CANNOT_START -> {
                            reportError(conn, CameraBoundAction.BleCannotStart, this)
                            ConnectionErrorMessage(
                                localizedDescRes = R.string.connection_ble_failed_to_scan_desc,
                                localizedActionRes = R.string.connection_ble_failed_to_scan_action
                            )
                        }
                        BleScanException.BLUETOOTH_DISABLED -> {
                            reportError(conn, CameraBoundAction.BleIsDisabled, this)
                            ConnectionErrorMessage(
                                localizedDescRes = R.string.connection_ble_disabled_action,
                                localizedActionRes = R.string.common_action_enable_bluetooth,
                                localizedActionDescRes = R.string.connection_please_turn_on_ble_action
                            )
                        }
                        BleScanException.BLUETOOTH_NOT_AVAILABLE -> {
                            reportError(conn, CameraBoundAction.BleIsNotAvailable, this)
                            ConnectionErrorMessage(
                                localizedDescRes = R.string.connection_ble_not_available_desc,
                                localizedActionRes = R.string.connection_ble_not_available_action
                            )
                        }
                        BleScanException.LOCATION_PERMISSION_MISSING -> {
                            reportError(conn, CameraBoundAction.BleLocationPermissionMissing, this)
                            ConnectionErrorMessage(
                                localizedDescRes = R.string.connection_ble_location_permissions_missing_desc,
                                localizedActionRes = R.string.connection_ble_location_permissions_missing_action,
                                localizedActionDescRes = R.string.common_action_open_settings
                            )
                        }
                        BleScanException.LOCATION_SERVICES_DISABLED -> {
                            reportError(conn, CameraBoundAction.BleLocationServicesDisabled, this)
                            ConnectionErrorMessage(
                                localizedDescRes = R.string.connection_ble_location_services_disabled_desc,
                                localizedActionRes = R.string.connection_ble_location_services_disabled_action,
                                localizedActionDescRes = R.string.common_action_open_location_settings
                            )
                        }
                        else -> {
                            reportError(conn, CameraBoundAction.UnknownBleError, this)
                            ConnectionErrorMessage(
                                localizedDescRes = R.string.connection_ble_unknown_error_desc,
                                localizedActionRes = R.string.connection_ble_unknown_error_action
                            )
                        }
                    }.let { message ->
                        BluetoothConnectionError.BluetoothScanException(message, this.reason)
                    }
                }
                is TimeoutException -> {
                    reportError(conn, CameraBoundAction.BleNotConnected, this)
                    BluetoothConnectionError.BluetoothTimeoutException(
                        ConnectionErrorMessage(
                            localizedDescRes = R.string.connection_failed_title,
                            localizedActionRes = R.string.connection_ble_retry_desc
                        )
                    )
                }
                is BluetoothCameraNotFound -> {
                    reportError(conn, CameraBoundAction.BleNotDiscovered, this)

                    // Hints are grouped by camera model ordinal.
                    val helpMessage = when (conn.meta.cameraModel.ordinal) {
                        13, 14, 15, 16, 17 -> R.string.connection_pull_and_release_pin
                        6, 21, 22, 23, 30, 31 -> R.string.sofort_enable_sharing_option
                        else -> R.string.common_action_retry
                    }
                    BluetoothConnectionError.BluetoothCameraNotDiscovered(
                        ConnectionErrorMessage(
                            localizedDescRes = R.string.connection_camera_not_found_desc,
                            localizedActionRes = helpMessage
                        )
                    )
                }
                is BleException -> {
                    reportError(conn, CameraBoundAction.UnknownBleError, this)
                    BluetoothConnectionError.BluetoothException(
                        ConnectionErrorMessage(
                            localizedDescRes = R.string.connection_failed_title,
                            localizedActionRes = R.string.connection_ble_retry_desc
                        )
                    )
                }
                is BrokenDeviceBondingException -> {
                    reportError(conn, CameraBoundAction.BleBrokenPairing, this)
                    // Besides the normal report, a broken pairing also sends a separately named
                    // analytics event built from the connection's classic log map.
                    val event = AnalyticsEvent("Broken Pairing detected", conn.asClassicLogsMap())
                    logger.track(event)
                    BluetoothConnectionError.DeviceBondingRemovedFromCameraException(
                        ConnectionErrorMessage(
                            localizedDescRes = R.string.connection_failed_title,
                            localizedActionRes = R.string.connection_broken_pairing_desc
                        )
                    )
                }
                is BtcError.DiscoveryTimeout -> {
                    reportError(conn, CameraBoundAction.BleNotDiscovered, this)
                    // Uses the same error type as TimeoutException above, but with lost-signal
                    // texts and the BleNotDiscovered action.
                    BluetoothConnectionError.BluetoothTimeoutException(
                        ConnectionErrorMessage(
                            localizedDescRes = R.string.connection_not_found_lost_signal_desc,
                            localizedActionRes = R.string.sofort_not_discoverable_desc
                        )
                    )
                }
                is BluetoothCharacteristicException -> {
                    reportError(conn, CameraBoundAction.BleCharacteristicNotFound, this)
                    BluetoothConnectionError.CharacteristicNotFoundException(
                        ConnectionErrorMessage(
                            localizedDescRes = R.string.connection_not_found_lost_signal_desc,
                            localizedActionRes = R.string.camera_missing_capability_desc
                        )
                    )
                }
                else -> {
                    reportError(conn, CameraBoundAction.UnknownBleError, this)
                    val cameraModel = conn.meta.cameraModel
                    // Uses the same ordinal group 13 to 17 as the not-found hint. Within that
                    // group only LEICA_M11_D gets its own retry text and the rest get the
                    // wrong-PIN text. Models outside the group get the generic retry text.
                    val helpMessage = when (cameraModel.ordinal) {
                        13, 14, 15, 16, 17 ->
                            if (cameraModel != CameraModel.LEICA_M11_D) {
                                R.string.connection_error_wrong_pin_desc
                            } else {
                                R.string.connection_ble_retry_action_m11
                            }
                        else -> R.string.connection_ble_retry_desc
                    }
                    BluetoothConnectionError.BluetoothConnectionFailed(
                        ConnectionErrorMessage(
                            localizedDescRes = R.string.connection_cannot_establish_connection_desc,
                            localizedActionRes = helpMessage
                        )
                    )
                }
            }
        )
    }

    /**
     * Nothing is tracked when infoForError returns null; the error argument may itself be null.
     */
    fun reportError(connection: CameraConnection, action: CameraBoundAction, error: Throwable?) {
        connection.infoForError(action, error)?.let(logger::track)
    }
}
