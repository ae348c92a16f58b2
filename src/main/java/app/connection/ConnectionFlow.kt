/*
 * Turns one saved camera connection into a stream of ConnectionProcessState values and is passed
 * to Rx as a Function. It rejects the attempt when a VPN transport is active. Otherwise it stamps
 * and persists the connection's metadata, and only after both saves complete does it subscribe to
 * the transport states: Wi‑Fi goes through the network connector, Bluetooth through a SOFORT
 * coroutine, a reused link or a fresh BLE connection, and each then goes to the SDK step. The
 * stream ends on the first ConnectedToSdk or ConnectionFailed.
 */
package app.connection

import android.net.NetworkCapabilities

import app.camera.connection.BluetoothConnection
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectedState
import app.camera.connection.WifiConnection
import app.camera.dispatch.CameraBoundAction
import app.camera.model.CameraModel
import app.network.ConnectedNetwork
import app.util.infoForError

import com.evrerex.connection.ConnectionOptions
import com.evrerex.connection.ConnectionProcessState
import com.evrerex.connection.GenericConnectionError
import com.evrerex.connection.wifi.WifiConnectionError

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

import java.util.Date

import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.rx3.rxObservable

import net.grandcentrix.libleica.Protocol

class ConnectionFlow(
    private val manager: ConnectionProcessHelper,
    private val shouldRetry: Boolean,
    private val connectionOptions: ConnectionOptions,
    private val cancelOnDisconnect: Boolean
) : Function<CameraConnection, Observable<ConnectionProcessState>> {

    override fun apply(connection: CameraConnection): Observable<ConnectionProcessState> {
        // LEICA_M7000_D skips the VPN check. For other models, a null connectivity manager or
        // network leaves the capabilities null, so the attempt goes on.
        if (connection.meta.cameraModel != CameraModel.LEICA_M7000_D) {
            val connectivityManager = manager.permissions.connectivityManager
            val network = connectivityManager?.activeNetwork
            val networkCapabilities = connectivityManager?.getNetworkCapabilities(network)
            if (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true) {
                manager.reportVpn(connection, shouldRetry)
                connection.infoForError(CameraBoundAction.VpnDetected, null)?.let { manager.logger.track(it) }
                // A VPN ends the flow with this single failure before anything is saved and
                // without calling onConnectionStarted or onConnectionFinished.
                return Observable.just(ConnectionProcessState.ConnectionFailed(GenericConnectionError.VpnDetected))
            }
        }

        val cn = connection.run {
            // When the firmware check is true, the protocol is forced to IPPT whatever the stored
            // meta says. The copy also stamps the current time and takes the lightweight flag from
            // the options.
            val protocol = if (manager.settings.isFirmwareLowerThanWithoutConnection(meta.cameraModel, meta.firmwareVersion)) {
                Protocol.IPPT
            } else {
                meta.protocol
            }

            copy(
                meta = meta.copy(
                    lastInteraction = Date(),
                    isLightweightConnection = connectionOptions.isLightweightConnection,
                    protocol = protocol
                )
            )
        }

        manager.reportVpn(cn, shouldRetry)
        // The two saves run in order and must complete before the connection states are
        // subscribed. If either save fails, the returned stream errors and emits no state.
        val metaStepFunction = manager.repository.saveConnection(cn)

        val connectionStepFunction = metaStepFunction
            .andThen(manager.repository.saveLastConnectingCamera(cn.meta))

        val connectionStates: Observable<ConnectionProcessState> = when (cn) {
            is WifiConnection -> {
                val wifiConnector = manager.wifiConnector
                val cameraState = wifiConnector.cameraController.cameraState
                if (cameraState.camera?.name == cn.meta.cameraName) {
                    cameraState.camera = null
                }

                val bleRequired = wifiConnector.settings.isFirmwareLowerThanWithoutConnection(
                    cn.meta.cameraModel,
                    cn.meta.firmwareVersion
                )
                // When the firmware check is true, the Wi‑Fi connection is parked in
                // pendingConnection and the attempt fails with BleAsWifiCameraException. Otherwise
                // any parked connection is cleared and each network state goes on to the SDK step.
                if (bleRequired) {
                    wifiConnector.pendingConnection.connection = cn
                    Observable.just(ConnectionProcessState.ConnectionFailed(WifiConnectionError.BleAsWifiCameraException))
                } else {
                    wifiConnector.pendingConnection.connection = null
                    wifiConnector.networkConnector.connect(cn, null)
                        .flatMap({ state -> wifiConnector.connectToSdk(state, cn) }, Int.MAX_VALUE)
                }
            }
            is BluetoothConnection -> {
                val connectionManager = manager.connectionManager
                val bleConnection: Observable<ConnectionProcessState> = when (cn.meta.cameraModel) {
                    // SOFORT connects inside a coroutine that emits states through its producer
                    // scope, and it skips the reuse checks below.
                    CameraModel.SOFORT -> rxObservable(EmptyCoroutineContext) {
                        connectionManager.host.connectToSofort(cn, this)
                    }
                    else -> {
                        val previousConnection = connectionManager.host.connectionState as? ConnectedState
                        val isConnectedToCamera = cn.deviceAddress == previousConnection?.deviceAddress
                        // An existing link to the same device address is reused through the
                        // scheduler only when its hotspot name equals the current network name.
                        // Otherwise BLE is connected again.
                        if (previousConnection != null && isConnectedToCamera) {
                            val activeNetwork = connectionManager.permissions.networkState as? ConnectedNetwork
                            if (activeNetwork != null && previousConnection.hotspotName == activeNetwork.networkName) {
                                connectionManager.scheduler.reuseConnection(cn)
                            } else {
                                connectionManager.connectOverBle(cn, cn)
                            }
                        } else {
                            var currentConnection = cn
                            // StartingBluetoothConnection is emitted first, then
                            // buildConnectionInfo runs. The flatMap tells the items apart by type:
                            // state items pass through, and the other item starts connectOverBle.
                            // A null camera name therefore errors the stream before any BLE step.
                            Observable.fromCallable<Any> { connectionManager.buildConnectionInfo(cn) }
                                .startWithItem(ConnectionProcessState.StartingBluetoothConnection)
                                .flatMap({ item ->
                                    if (item is ConnectionProcessState) {
                                        Observable.just(item)
                                    } else {
                                        connectionManager.connectOverBle(currentConnection, cn)
                                    }
                                }, Int.MAX_VALUE)
                        }
                    }
                }

                bleConnection
                    .doOnNext(ConnectionEventHandler(manager, cn, cancelOnDisconnect))
                    .flatMap({ state -> manager.connectToSdk(state, cn) }, Int.MAX_VALUE)
            }
        }

        // StartingConnectionProcess is emitted first. takeUntil still emits the first
        // ConnectedToSdk or ConnectionFailed, then completes and disposes upstream.
        // onConnectionStarted runs when the states are subscribed, which is after the saves.
        // onConnectionFinished runs on completion, error or dispose.
        return connectionStepFunction.andThen(
            connectionStates
                .startWithItem(ConnectionProcessState.StartingConnectionProcess)
                .takeUntil { state ->
                    state is ConnectionProcessState.ConnectedToSdk || state is ConnectionProcessState.ConnectionFailed
                }
                .doOnSubscribe { manager.onConnectionStarted() }
                .doFinally { manager.onConnectionFinished() }
        )
    }
}
