/*
 * Reacts to each state of a Bluetooth camera connection as a side effect; ConnectionFlow attaches
 * it with doOnNext. A Wi‑Fi or SDK starting state may start a repeating fast-reconnect timer,
 * which is stored in the shared manager.pendingJob. A ConnectedToSdk or ConnectionFailed state may
 * stop that timer and then ends the host's BLE link, either after a delay or at once. Every other
 * state is ignored.
 */
package app.connection

import app.camera.connection.BluetoothConnection
import app.camera.model.CameraModel

import com.evrerex.connection.ConnectionProcessState

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

class ConnectionEventHandler(
    private val manager: ConnectionProcessHelper,
    private val cn: BluetoothConnection,
    private val cancelOnDisconnect: Boolean
) : Consumer<ConnectionProcessState> {

    override fun accept(currentState: ConnectionProcessState) {
        val meta = cn.meta

        val isStartingState: Boolean =
            currentState is ConnectionProcessState.StartingWifiConnection ||
                currentState is ConnectionProcessState.StartingSdkConnection

        if (isStartingState) {
            // The null check stops a second starting state, such as StartingSdkConnection after
            // StartingWifiConnection, from starting another timer. The timer starts only when the
            // firmware check returns true.
            if (manager.pendingJob == null &&
                manager.firmwareSettings.isFirmwareLowerThanWithoutConnection(
                    meta.cameraModel,
                    meta.firmwareVersion
                )
            ) {
                // The first tick fires at once, then one fires every
                // FAST_RECONNECT_INTERVAL_SECONDS on the computation scheduler. doOnDispose clears
                // the shared field so that a later starting state can start a new timer.
                manager.pendingJob = Observable.interval(
                    0L,
                    FAST_RECONNECT_INTERVAL_SECONDS,
                    TimeUnit.SECONDS,
                    Schedulers.computation()
                )
                    .flatMapCompletable { manager.tryFastReconnect() }
                    .doOnDispose { manager.pendingJob = null }
                    .subscribeBy(onError = { error -> manager.onFastReconnectError(error) })
            }
        } else {
            val isConnectedState: Boolean = currentState is ConnectionProcessState.ConnectedToSdk
            if (isConnectedState || currentState is ConnectionProcessState.ConnectionFailed) {
                if (!cancelOnDisconnect) {
                    manager.pendingJob?.dispose()
                    manager.pendingJob = null
                }

                // A connected state keeps the link for 15 seconds before disconnecting; a failed
                // state disconnects immediately.
                val delayTime: Duration? = if (isConnectedState) 15.seconds else null

                // For LEICA_SOFORT_2 this throws from inside doOnNext, so the state stream errors
                // and no disconnect happens.
                if (meta.cameraModel == CameraModel.LEICA_SOFORT_2) {
                    throw IllegalArgumentException("Attempting to disconnect SOFORT 2 through disconnectBle method")
                }
                val host = manager.connectionManager.host
                if (delayTime != null) {
                    host.disconnectAfter(delayTime, cn)
                } else {
                    host.disconnect()
                }
            }
        }
    }
}
