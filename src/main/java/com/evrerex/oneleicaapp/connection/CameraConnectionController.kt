/*
 * Tracks the Bluetooth camera link state behind the ConnectionManager interface. cancelConnection
 * disposes the current Rx subscription and reports DisconnectedState through updateState.
 * updateState is the only writer of state, and it turns geotagging off whenever the link drops.
 * reset builds on cancelConnection by clearing the retry and user-initiated flags and cancelling
 * the active coroutine job.
 */
package com.evrerex.oneleicaapp.connection

import app.bluetooth3.ServiceLocator
import app.camera.connection.ConnectionManager
import app.camera.connection.BluetoothLinkState
import app.camera.connection.DisconnectedState
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.tracking.ProcessTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import app.wifi2.WifiNetworkService
import app.geotagging.GeotaggingManager
import analytics4.AnalyticsTracker
import app.lifecycle2.EventLog

class CameraConnectionController(
    val serviceLocator: ServiceLocator,
    private val wifi: WifiNetworkService,
    private val analytics: AnalyticsTracker,
    private val geotagging: GeotaggingManager,
    eventLog: EventLog
) : ConnectionManager {

    private val scheduler: Scheduler = Schedulers.io()

    /**
     * Volatile because other threads read the state without locking; the private setter limits
     * writes to updateState.
     */
    @Volatile
    var state: BluetoothLinkState = DisconnectedState
        private set

    var isUserInitiated = false

    override var autoReconnect = false

    var isRetrying = false
    var processTracker: ProcessTracker? = null
    var pendingValue: Any? = null
    private var disposable: Disposable? = null
    private val scope = CoroutineScope(Dispatchers.IO)

    private var job: Job? = null

    fun reset() {
        cancelConnection()
        isRetrying = false
        isUserInitiated = false
        // Only an active job is cancelled and cleared; a finished job keeps its reference.
        if (job?.isActive == true) {
            job?.cancel(null)
            job = null
        }
    }

    /** Drops the Bluetooth link, as cancelConnection does. */
    override fun disconnect() = cancelConnection()

    fun cancelConnection() {
        // Disposing before nulling stops a pending subscription; a second call finds null and only
        // re-reports DisconnectedState.
        disposable?.dispose()
        disposable = null
        updateState(DisconnectedState)
    }

    fun updateState(state: BluetoothLinkState) {
        this.state = state

        // Any disconnect sets geotagging's isActive flow to false. Other states leave that flow
        // unchanged.
        if (state is DisconnectedState) {
            geotagging.isActive.update { false }
        }
    }
}
