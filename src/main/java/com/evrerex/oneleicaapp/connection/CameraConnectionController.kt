package com.evrerex.oneleicaapp.connection

import Ab.ConnectionManager
import Ab.ConnectionState2
import Ab.DisconnectedState
import Ad.x_2
import Hd.i_2
import U8.ServiceLocator
import Zd.e_2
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
    private val settings: ServiceLocator,
    private val wifi: WifiNetworkService,
    private val analytics: AnalyticsTracker,
    private val geotagging: GeotaggingManager,
    eventLog: EventLog
) : ConnectionManager {

    private val scheduler: x_2 = e_2.c

    /**
     * Volatile so that a state written on one thread is seen by readers on others, such as the IO
     * scope.
     */
    @Volatile
    var state: ConnectionState2 = DisconnectedState
        private set

    var isUserInitiated = false

    var isRetrying = false
    var processTracker: ProcessTracker? = null
    var pendingValue: Any? = null
    private var disposable: i_2? = null
    private val scope = CoroutineScope(Dispatchers.IO)

    private var job: Job? = null

    /**
     * cancelConnection() already moves to DisconnectedState. The job is cancelled and cleared only
     * while active, so a finished job reference stays set.
     */
    fun reset() {
        cancelConnection()
        isRetrying = false
        isUserInitiated = false
        if (job?.isActive == true) {
            job?.cancel(null)
            job = null
        }
    }

    fun cancelConnection() {
        disposable?.let(Ed.b_2::a)
        disposable = null
        updateState(DisconnectedState)
    }

    fun updateState(state: ConnectionState2) {
        this.state = state

        // Every transition into DisconnectedState switches geotagging off. Other states leave it
        // unchanged.
        if (state is DisconnectedState) {
            geotagging.isActive.update { false }
        }
    }
}
