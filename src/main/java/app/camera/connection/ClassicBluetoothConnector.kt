/*
 * Manages one Bluetooth Classic camera connection. connect publishes a ConnectedState, built from
 * the saved connection, to stateFlow and the app state. It then records the connection and a
 * connected analytics event, and starts a job on the default dispatcher that watches the
 * repository for that camera identifier. Each emission from that watch calls disconnect(false),
 * while a manual disconnect(true) first cancels the watch. The other methods forward single calls
 * to the SDK or its capture controller, wrapped by runSuspendResult or runResult.
 */
package app.camera.connection

import analytics4.AnalyticsTracker
import analytics4.MapUserProperty
import app.bluetooth4.BluetoothCameraRepository
import app.sofort.RawCameraData
import app.camera.state.BluetoothCamera
import app.camera.status.ConnectedState
import app.camera.status.Disconnected
import app.lifecycle2.EventLog
import logging.AppLogger
import app.sdk.SdkApi
import app.state.AppState
import app.util2.CertificatePins.toSofort2Info
import app.util2.ConnectionEventFactory
import android.bluetooth.BluetoothSocket
import java.io.File
import java.util.Date
import java.util.concurrent.CancellationException
import net.grandcentrix.libleica.CameraInfo
import net.grandcentrix.libleica.CameraModel
import net.grandcentrix.libleica.TransportType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await

class ClassicBluetoothConnector(
    val appContext: BluetoothCameraRepository,
    val sdkApi: SdkApi,
    private val deviceRepository: ConnectionRepository,
    private val statusReporter: AppState,
    private val eventBus: AnalyticsTracker,
    eventLog: EventLog,
): ConnectionState {
    /**
     * Holds the watch launched by connect; disconnect(true) cancels it, and each connect call
     * overwrites the reference.
     */
    private var sessionJob: Job?
    private val scope: CoroutineScope

    /**
     * Holds either Disconnected or a ConnectedState; getSession returns camera info only for the
     * latter.
     */
    val stateFlow: MutableStateFlow<Any>

    /** The home's header reads [stateFlow] under this name. */
    val activeConnection: MutableStateFlow<Any>
        get() = stateFlow
    private val connectionInfo: LastConnection

    init {
        this.scope = CoroutineScope(Dispatchers.Default)
        this.stateFlow = MutableStateFlow(Disconnected)
        this.sessionJob = null
        this.connectionInfo = LastConnection()
    }

    suspend fun connect(
        connection: SavedCameraConnection
    ) {

        // Name and identifier come from the saved connection; model and transport stay UNKNOWN and
        // UNDEFINED, the other fields fixed defaults.
        val connectionState = CameraInfo(connection.meta.cameraName, CameraModel.UNKNOWN, connection.cameraIdentifier, 0, "", "", null, TransportType.UNDEFINED)
        camera.apply {
            this.connectionType = "bluetooth classic"
            this.connectionLost = false
            this.connectedCamera = connectionState
        }

        // Published before saving, so observers see the camera as connected even if saving or
        // reading camera data fails afterwards.
        ConnectedState(connectionState).let {
            stateFlow.emit(it)
            statusReporter.updateConnectionState(it)
        }

        // A failed save is only logged and does not undo the connected state.
        saveConnection(connection).exceptionOrNull()?.let {
            AppLogger.warn(it, "Couldn't save established connection")
        } ?: AppLogger.debug("Connection ($connection) saved successfully")

        // A failure here, including an unreadable socket from getOrThrow, leaves the connection in
        // place; the event is logged only when the factory returns one.
        runSuspendResult {
            ConnectionEventFactory.cameraConnected(getSocket().getOrThrow().toSofort2Info(), connection)?.let {
                eventBus.logEvent(it)
            }
        }

        // Collection runs until the observed flow completes or the job is cancelled.
        sessionJob = scope.launch {
            observeDevices(connection).collect()
        }
    }

    /**
     * Follows the SDK session, not stateFlow, so it can differ from getSession.
     */
    override val isOnline: Boolean
        get() = sdkApi.getSession() != null

    override fun getSession(): CameraInfo? {
        return stateFlow.value.let {
            if(it is ConnectedState) {
                it.cameraInfo
            } else {
                null
            }
        }
    }

    override val isPaired: Boolean
        get() = isOnline

    override val camera: LastConnection
        get() = connectionInfo

    suspend fun openSession() = runSuspendResult {
        sdkApi.openSession()
    }

    suspend fun observeDevices(connection: SavedCameraConnection) =
        appContext.observeConnection(connection.cameraIdentifier).onEach {
            disconnect(false)
        }

    /**
     * With true (manual) the watch is cancelled so the observer can no longer call back in, and
     * connectionLost becomes false; with false, as observeDevices calls it, the job keeps running
     * and the connection is marked lost.
     */
    fun disconnect(isReceivedEvent: Boolean) = runResult {
        if(isReceivedEvent) {
            sessionJob?.cancel(CancellationException("No longer interested in observing disconnection due to manual disconnect"))
        }
        camera.apply {
            this.connectionType = "bluetooth classic"
            this.connectionLost = !isReceivedEvent
            // Must be read before stateFlow is set to Disconnected below, or getSession would
            // return null.
            this.connectedCamera = getSession()
        }
        sdkApi.disconnect()
        stateFlow.value = Disconnected
        statusReporter.updateConnectionState(Disconnected)
        // Clears the connected-camera user property by sending null for each of its four keys.
        eventBus.enqueueSetting(
            MapUserProperty(
                "connected-camera",
                mapOf(
                    "cameraName" to null,
                    "family" to null,
                    "firmwareVersion" to null,
                    "locationLogging" to null,
                )
            )
        )
    }

    /**
     * onFailure only logs and passes the original Result through unchanged.
     */
    suspend fun connectSocket(socket: BluetoothSocket) =
        sdkApi.tryOpenConnection(socket).onFailure {
            AppLogger.error(it, "Connection to qualara sdk failed")
        }

    suspend fun loadFile(file: File) = runSuspendResult {
        sdkApi.getCaptureController().saveFile(file)
    }

    fun getSocket(): Result<RawCameraData> = runResult {
        sdkApi.readCameraData()
    }

    suspend fun closeSocket() = runSuspendResult {
        sdkApi.requestState()
    }

    suspend fun getDevices() = runSuspendResult {
        sdkApi.getDevices()
    }

    suspend fun getDeviceInfo() = runSuspendResult {
        sdkApi.getCaptureController().readDeviceInfo()
    }

    suspend fun sendRequest(camera: BluetoothCamera) = appContext.disconnect(camera)

    suspend fun readData() = runSuspendResult {
        sdkApi.readData()
    }

    suspend fun getInfo() = runSuspendResult {
        sdkApi.getCaptureController().readInfo()
    }

    suspend fun saveConnection(connection: SavedCameraConnection): Result<Unit> = runSuspendResult {
        // If the camera data cannot be read, the returned Result is a failure. Otherwise the last
        // connection and the last interaction are both set to the current time.
        getSocket().getOrThrow().let {
            // Firmware version and serial number from the camera data just read replace those in
            // the saved connection.
            connection.copy(
                lastConnection = Date(),
                lastInteraction = Date(),
                firmwareVersion = it.hostSoftwareVersion,
                serialNumber = it.IDSerial,
            )
        }.let {
            deviceRepository.delete(it).await()
        }
    }

    suspend fun sendBytes(
        bytes: ByteArray
    ) = runSuspendResult {
        sdkApi.getCaptureController().sendBytes(bytes)
    }

    suspend fun storeFile(
        file: File
    ) = runSuspendResult {
        sdkApi.getCaptureController().storeFile(file)
    }
}
