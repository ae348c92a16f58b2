package app.bluetooth

import analytics4.AnalyticsTracker
import java.util.concurrent.CopyOnWriteArrayList
import app.bluetooth3.ServiceLocator
import app.camera.connection.ConnectionStateSource
import app.camera.status.ConnectionStatus
import app.connections.ConnectionDao
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.reactive.asFlow
import bluetooth.advertising.Timeouts
import kotlin.time.Duration.Companion.milliseconds

/**
 * The pairing pop-up's manager: while Bluetooth is on, no camera is connected and the pop-up is not
 * paused, it scans for advertising cameras that are not stored yet and offers the first pairable
 * one in [state]. Cameras whose pop-up was cancelled are kept in [listeners] and not offered again.
 */
class BluetoothStateManager(
    internal val bleScanner: ServiceLocator,
    internal val connectionStore: ConnectionDao,
    internal val bluetoothMonitor: BluetoothStateMonitor,
    private val connectionSource: ConnectionStateSource,
    val analyticsSink: AnalyticsTracker,
) {
    val state = MutableStateFlow(PairingPopupState(isForcePaused = false, pairableCamera = null))

    /** Changed from the pop-up's screen while the scan reads it. */
    val listeners: MutableList<CameraUuid> = CopyOnWriteArrayList()

    internal val connectionState: Flow<ConnectionStatus>
        get() = connectionSource.observeState().asFlow()

    /** The pop-up's own state: only its pause flag is read as a precondition. */
    internal val pairingSettings: Flow<PairingPopupState>
        get() = state

    /** Observes the preconditions and the advertisements until the caller's scope is cancelled. */
    suspend fun start() = coroutineScope(observePairingPopup())

    /** While the add-camera wizard connects a camera, it pauses the pop-up (true), and lets it go on (false). */
    fun updateAuthorization(paused: Boolean) = state.update { it.copy(isForcePaused = paused) }

    /** The pop-up came to the front: an offer whose camera stopped advertising [Timeouts.DEFAULT_TIMEOUT] ago is withdrawn. */
    fun update() = state.update { current ->
        if (current.pairableCamera?.advertisementData?.isExpired(Timeouts.DEFAULT_TIMEOUT.milliseconds) == true) current.copy(pairableCamera = null) else current
    }
}
