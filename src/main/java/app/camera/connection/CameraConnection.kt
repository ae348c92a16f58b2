/*
 * Keeps the state of a single camera connection and exposes it to the app as reactive streams.
 * connect runs an attempt through a ConnectionProcess built with this instance and bounds it with
 * a timeout. disconnect disposes the open handles, pushes Disconnected to both status holders and
 * to the app state, and cancels running downloads. stateFlowHolder backs observeState and
 * getSession, while connectionStates separately backs observeConnectionStates. LastConnection
 * records details of the current attempt and whether a loss should skip the registry disconnect.
 */
package app.camera.connection

import app.ble.BLECameraManager
import app.camera.media.CameraMediaWorker
import app.camera.process.ConnectionProcess
import app.camera.registry.CameraRegistry
import app.camera.repository.CameraRepository
import app.camera.repository.ConnectionDefaults
import app.camera.settings.ConnectedCameraSettings
import app.camera.status.ConnectedState
import app.camera.status.ConnectionStatus
import app.camera.status.Disconnected
import app.db.CameraConnectionDb
import app.download.media.CancelReason
import app.download.media.DownloadController
import app.events.EventHolder
import app.rx.orReport
import app.sdk.SdkPreconditionManager
import app.state.AppState
import app.task.StubTaskRunner
import app.wifi.WifiOnlyDetector
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.processors.BehaviorProcessor
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import net.grandcentrix.leicasdk.LeicaSdk
import net.grandcentrix.leicasdk.connection.ConnectionService
import timber.log.Timber
import java.time.Instant
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.seconds
import net.grandcentrix.libleica.CameraInfo

/**
 * Main connection management class
 */
class CameraConnection(
    internal val leicaSdk: LeicaSdk,
    internal val appState: AppState,
    private val state: BLECameraManager,
    internal val cameraRegistry: CameraRegistry,
    internal val saver: ConnectionRepository,
    private val eventSource: WifiOnlyDetector,
    private val stateHolder: StubTaskRunner,
    private val eventHolder: EventHolder,
    private val cameraRepository: CameraRepository,
    private val sdkProvider: Lazy<SdkPreconditionManager>,
    private val connectionStateProvider: Lazy<DownloadController>,
    private val mediaProvider: Lazy<CameraMediaWorker>,
    private val dbProvider: CameraConnectionDb,
    private val cameraSettings: ConnectedCameraSettings
) : ConnectionStateSource {

    private val defaults: ConnectionDefaults = StandardConnectionDefaults

    /**
     * Scheduler the connection timeout runs on
     */
    private val scheduler: Scheduler = Schedulers.io()

    /**
     * Written by connect and disconnect(autoReconnect) before their work, and read at the end of
     * disconnect().
     */
    internal val lastConnection = LastConnection()

    /**
     * getSession reads its current value synchronously, so a camera is returned only while the
     * latest status is a ConnectedState.
     */
    internal val stateFlowHolder: BehaviorSubject<ConnectionStatus> =
        BehaviorSubject.createDefault(Disconnected)

    /**
     * Built while the constructor runs, so mediaProvider is resolved here rather than on first
     * use. Only properties declared above this line are set when ConnectionProcess receives this
     * instance.
     */
    private val connectionProcess: ConnectionProcess = ConnectionProcess(
        cameraConnection = this,
        eventHolder = eventHolder,
        cameraMediaService = mediaProvider.value
    )

    /**
     * Starts as Disconnected, so observeConnectionStates emits nothing until a ConnectedState
     * arrives.
     */
    internal val connectionStates: BehaviorProcessor<ConnectionStatus> =
        BehaviorProcessor.createDefault(Disconnected)

    /**
     * Created without a default value, so observeEvents subscribers get nothing until an event is
     * pushed, and then the latest event on subscribing.
     */
    private val eventFlowHolder: BehaviorProcessor<ManagerEvent> =
        BehaviorProcessor.create()

    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Default

    /**
     * Set while a connection attempt is running
     */
    @Volatile
    private var connecting = false

    /**
     * Read by isOnline and isPaired; disconnect clears it.
     */
    @Volatile
    internal var connected = false

    /**
     * Active connection service
     */
    @JvmField
    var connectionService: ConnectionService? = null

    /**
     * Connection disposable
     */
    private var connectionHandle: Disposable? = null

    private var retryJob: Disposable? = null

    private var timeoutJob: Disposable? = null

    private var mediaJob: Disposable? = null

    private var pendingJob: Disposable? = null

    /**
     * Returns current connection state
     */
    override val isOnline: Boolean
        get() = connected

    /**
     * Method for getting the connected camera
     * @return CameraInfo or null if not connected
     */
    override fun getSession(): CameraInfo? {

        val stateSubject = stateFlowHolder.value

        return if (stateSubject is ConnectedState) {
            stateSubject.cameraInfo
        } else {
            null
        }
    }

    override val isPaired: Boolean
        get() {
            // Both conditions must hold; after disconnect, connected is false and
            // connectionService is null, so this is false.
            return connected && connectionService?.mediaService != null
        }

    /**
     * Method for getting the last connection
     * @return LastConnection
     */
    override val camera: LastConnection
        get() = lastConnection

    /**
     * Observes the connection state, keeping only the latest value on backpressure
     */
    override fun observeState(): Flowable<ConnectionStatus> {
        // hide keeps callers from casting back to the subject. A new subscriber first gets the
        // current status, which is Disconnected before any update.
        return stateFlowHolder
            .toFlowable(BackpressureStrategy.LATEST)
            .hide()
    }

    /**
     * Close current camera connection
     */
    fun disconnect() {
        Timber.i("closed connection to Camera")
        // Handles that were never set are null and are skipped.
        retryJob?.let { it.dispose() }
        connectionHandle?.let { it.dispose() }
        mediaJob?.let { it.dispose() }
        pendingJob?.let { it.dispose() }
        connected = false
        Disconnected.also {
            stateFlowHolder.onNext(it)
            appState.updateConnectionState(it)
        }
        state.dismiss()

        // observeConnectionStates filters this value out, so its subscribers receive nothing for a
        // disconnect.
        connectionStates.onNext(Disconnected)
        connectionService = null
        // Cancels all downloads with the Disconnect reason; the lazy controller is created here if
        // it was not used before.
        connectionStateProvider.value.cancelAll(CancelReason.Disconnect)
        // The registry is told only for a deliberate close. The flag is not reset here, so a later
        // plain disconnect() keeps whatever value disconnect(autoReconnect) last set.
        if (!lastConnection.connectionLost) {
            cameraRegistry.disconnect()
        }
    }

    /**
     * Closes the connection once subscribed; autoReconnect keeps it recorded as lost, so the
     * camera's session is left to come back.
     */
    override fun disconnect(autoReconnect: Boolean): Completable = Completable.fromAction {
        // Set before disconnect() runs because disconnect() reads it at its end; nothing happens
        // until the Completable is subscribed.
        lastConnection.connectionLost = autoReconnect
        disconnect()
    }

    /**
     * Connects to the camera, giving up after the connection timeout; [savedCameraId] names the
     * saved camera being connected, which the connected step works on.
     */
    fun connect(unCachedList: Boolean, savedCameraId: String? = null): Completable {
        connecting = true
        // Recorded before the attempt starts; connectedCamera takes the camera of the current
        // status, which is null when not connected.
        lastConnection.savedCameraId = savedCameraId
        lastConnection.connectedCamera = getSession()
        getSession()?.let {
            // Keyed by camera name, so a repeated connect overwrites the earlier time.
            ConnectionCache.cache[it.name] = Instant.now()
        }
        // defer creates a fresh attempt on each subscription. Errors, including the timeout after
        // CONNECTION_TIMEOUT (120 s) on the io scheduler, are logged and then turned into
        // completion. The Completable therefore completes whether or not the attempt succeeded,
        // and doFinally clears connecting on completion, error or disposal.
        return Completable.defer { connectionProcess.connect(unCachedList) }
            .timeout(CONNECTION_TIMEOUT.inWholeSeconds, TimeUnit.SECONDS, scheduler)
            .doOnError { Timber.e(it) }
            .onErrorComplete()
            .doFinally { connecting = false }
    }

    /**
     * Observe connection events
     */
    fun observeEvents(): Flowable<ManagerEvent> {
        return eventFlowHolder.hide()
    }

    /**
     * Emits the camera of each established connection
     */
    fun observeConnectionStates(): Flowable<CameraInfo> {
        // Because the processor keeps its latest value, a subscriber arriving while connected gets
        // the current camera at once.
        return connectionStates
            .ofType(ConnectedState::class.java)
            .map { it.cameraInfo }
    }

    companion object {
        /**
         * Passed to timeout as whole seconds, which gives 120.
         */
        val CONNECTION_TIMEOUT = 120.seconds

        /**
         * Save established connection to database
         */
        @JvmStatic
        fun saveConnection(
            conn: SavedCameraConnection,
            camera: CameraInfo,
            meta: CameraMetaInfo,
            owner: CameraConnection
        ) {
            Timber.d("Saved established connection to db $camera saved as $meta, ")
            // The meta is attached through the withMeta of the connection's own type before the
            // repository call. The result is handed to orReport with the default error and
            // completion handlers.
            owner.saver.delete(
                when (conn) {
                    is BluetoothConnection -> conn.withMeta(meta);
                    is WifiConnection -> conn.withMeta(meta)
                }
            ).orReport(ConnectionDefaults.errorHandler(), ConnectionDefaults.completionHandler)
        }
    }
}
