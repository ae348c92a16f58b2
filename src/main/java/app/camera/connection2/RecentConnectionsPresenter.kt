package app.camera.connection2

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import app.base.BasePresenter
import app.base.withView
import app.camera.connection.BluetoothConnection
import app.camera.connection.CameraConnection
import app.camera.connection.SavedCameraConnection
import app.bluetooth4.connectionFlow
import app.camera.connection.ClassicBluetoothConnector
import app.camera.connection.ConnectedStateCollector
import app.camera.connection.ConnectionRepository
import app.camera.connection.WifiConnection
import app.camera.util.toDisplayModelFromFamily
import app.permissions.PermissionState
import app.sdk.QualaraSettings
import bluetooth.advertising.BluetoothDiscoveryResult
import bluetooth.advertising.CameraDiscoverer
import bluetooth.advertising.RetryPolicy
import bluetooth.advertising.WifiDiscoveryResult
import app.connection2.ConnectionErrorMessage
import com.evrerex.connection.ConnectionProcessState.BtcConnectionProcessState
import com.evrerex.connection.bluetooth.BluetoothConnectionError
import com.evrerex.connection.sdk.SdkConnectionError
import com.evrerex.oneleicaapp.R
import id.CameraModel2
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx3.rxCompletable
import logging.AppLogger
import resources.ResourceText
import resources.StaticText

class RecentConnectionsPresenter(
    private val connectionRepository: ConnectionRepository,
    /** The live connection: connects a saved Wi-Fi camera through the SDK and disconnects it. */
    private val cameraSettings: CameraConnection,
    /** The print camera's (LEICA_SOFORT_2) connection over classic Bluetooth. */
    private val classicBluetoothConnector: ClassicBluetoothConnector,
    /** The SDK (Wi-Fi) discovery of the saved Wi-Fi cameras. */
    private val discoverer: CameraDiscoverer,
    private val analytics: AnalyticsTracker,
    /** The phone's answer to the connection permissions: GRANTED when they are held. */
    private val permissions: () -> PermissionState,
    /** Whether the phone's Bluetooth is on. */
    private val bluetoothEnabled: () -> Boolean,
) : BasePresenter<RecentConnectionsView>() {

    private val rxScheduler: Scheduler = AndroidSchedulers.mainThread()
    private val connectionScheduler: Scheduler = Schedulers.io()
    private val disposables = CompositeDisposable()
    private var subscription: Disposable? = null
    private var connectSubscription: Disposable? = null
    private var updateSubscription: Disposable? = null
    private var showUpdateSnackbarSubscription: Disposable? = null
    private var selectedConnection: SavedCameraConnection? = null
    private val connectingCameras = HashMap<String, ConnectionState>()
    var permissionState: PermissionState = PermissionState.GRANTED

    /** Whether the last screen started for a result (enabling Bluetooth) came back with OK. */
    var activityResultOk = false
    var isFragmentVisible = true
    private var viewState: ConnectionState = NotConnectedState(false, null)
    private var connections: List<SavedCameraConnection> = emptyList()
    private var filters: List<RetryPolicy> = emptyList()
    private val highlightedConnections = ArrayList<String>()
    var isInitialLoad = true

    /** The click that waits for the connection permissions; null when the list is to be refreshed. */
    private var recentConnectionsUiState: LiveViewStateModel? = null

    override fun attachView(view: RecentConnectionsView) {
        super.attachView(view)

        // Check connection permissions if flag is enabled
        if (QualaraSettings.isEnabled()) {
            // When the flag is off the state keeps its initial GRANTED value, so permission never
            // blocks the list.
            permissionState = permissions()
        }

        observeConnections()
    }

    override fun unsubscribe() {
        setSelected(null)
        updateViewState(NotConnectedState(false, null))
        connectSubscription?.dispose()
    }

    override fun detachView() {
        // Dismiss all dialogs
        view?.dismissDialogs()
        super.detachView()
        stopDiscovery()
        // This drops the connection observers. attachView subscribes them again through
        // observeConnections.
        disposables.clear()
        showUpdateSnackbarSubscription?.dispose()
        updateSubscription?.dispose()
    }

    fun discardConnection(connection: SavedCameraConnection) {
        connectSubscription?.dispose()

        cameraSettings.disconnect()

        // A failed disconnect is only logged, and discovery restarts regardless.
        connectionRepository.disconnect(connection)
            .subscribeBy(onError = { AppLogger.error(it, "Failed to disconnect ${connection.cameraIdentifier}") })

        startDiscovery(connections)
    }

    fun connect(recentConnection: SavedCameraConnection, isInitialConnection: Boolean) {
        connectSubscription?.dispose()
        // Any pairing state left from an earlier attempt is dropped so the item does not show it
        // before the new attempt reports.
        connectingCameras.remove(recentConnection.cameraIdentifier)
        setSelected(recentConnection)
        updateViewState(ConnectingToCamera.INSTANCE)

        // Discovery is paused for the whole attempt. doFinally restarts it with the current
        // connections field after completion, error or disposal.
        stopDiscovery()

        // The print camera connects over classic Bluetooth, every other camera through the SDK:
        // the connection flow finds it and opens its socket, then the SDK session starts over it.
        val connecting = if (recentConnection.meta.cameraModel == CameraModel2.LEICA_SOFORT_2) {
            rxCompletable {
                flow { connectionFlow(classicBluetoothConnector.appContext, recentConnection.cameraIdentifier) }
                    .collect { ConnectedStateCollector(classicBluetoothConnector, recentConnection)(it as BtcConnectionProcessState) }
            }
        } else {
            cameraSettings.connect(!isInitialConnection, recentConnection.cameraIdentifier)
        }
        connectSubscription = connecting
            .subscribeOn(connectionScheduler)
            .observeOn(rxScheduler)
            .doOnSubscribe { setSelected(recentConnection) }
            .doFinally { startDiscovery(connections) }
            .subscribeBy(
                onError = { onConnectionFailed(recentConnection) },
                onComplete = {
                    // The attempt ends without an error also when no camera answered: unless the
                    // connection stands, that is a failure too.
                    if (!cameraSettings.isOnline && !classicBluetoothConnector.isOnline) {
                        onConnectionFailed(recentConnection)
                    }
                }
            )
    }

    /**
     * The card keeps the failure, with its help row, until the next attempt; the camera is let go.
     * A Bluetooth camera with the phone's Bluetooth off fails for that reason.
     */
    private fun onConnectionFailed(recentConnection: SavedCameraConnection) {
        val notResponding = ConnectionErrorMessage(
            R.string.connection_error_camera_not_responding_title,
            R.string.connection_error_camera_not_responding_desc,
            R.string.connection_error_recovery,
        )
        val error = when {
            recentConnection !is BluetoothConnection -> SdkConnectionError.SdkTimeoutException(notResponding)
            bluetoothEnabled() -> BluetoothConnectionError.BluetoothConnectionFailed(notResponding)
            else -> BluetoothConnectionError.BluetoothIsOffException(
                ConnectionErrorMessage(
                    R.string.connection_failed_title,
                    R.string.common_action_enable_bluetooth,
                    R.string.connection_please_turn_on_ble_action,
                )
            )
        }
        val details = error.details
        connectingCameras[recentConnection.cameraIdentifier] = NotConnectedState(false,
            ViewErrorMessage(error, details.title, details.description, details.recoveryInformation))
        setSelected(null)
        updateViewState(NotConnectedState(false, null))
        discardConnection(recentConnection)
    }

    fun startDiscovery(connections: List<SavedCameraConnection>) {
        // Only one discovery run may exist at a time, so this returns without effect while one is
        // active. To pick up a changed connection list, call stopDiscovery first, as the
        // connections observer does.
        if (subscription != null) return

        // Bluetooth cameras count as discovered from their stored advertisement (see
        // buildListItems); the saved Wi-Fi cameras are looked for through the SDK.
        val startSdk = connections.any { it is WifiConnection }

        AppLogger.info("""
            Starting recent connections discovery.
            Start SDK discovery: $startSdk.
            """.trimIndent())

        subscription = (if (startSdk) discoverer.startDiscovery() else Observable.just(emptyList<RetryPolicy>()))
            .map { it as List<RetryPolicy> }
            .distinctUntilChanged()
            .observeOn(rxScheduler)
            .doOnNext { AppLogger.info("Recent connections discovered: ${it.size}") }
            .subscribeBy(
                onError = { stopDiscovery() },
                onNext = { discovered ->
                    filters = discovered
                    refreshView()
                }
            )
    }

    fun stopDiscovery() {
        AppLogger.info("Stopping recent connections discovery...")
        discoverer.stopDiscovery()
        subscription?.dispose()
        // Clearing the field is what lets the next startDiscovery call subscribe again.
        subscription = null
    }

    fun observeConnections() {
        val recentConnections = connectionRepository.observeConnections()

        // Comparing only identifiers means metadata changes to a connection do not restart
        // discovery. Only additions, removals or reordering do.
        disposables += recentConnections
            .distinctUntilChanged { previous, current ->
                previous.map { it.cameraIdentifier } == current.map { it.cameraIdentifier }
            }
            .observeOn(rxScheduler)
            .doOnNext { AppLogger.info("Recent connections changed: ${it.size}") }
            .subscribeBy(
                onError = { AppLogger.error(it, "Failed to load recent connections!") },
                onNext = { recent ->
                    connections = recent
                    stopDiscovery()
                    startDiscovery(recent)
                    refreshView()
                }
            )

        // This second stream compares whole lists and drives the empty-state flag and the cards'
        // metadata.
        disposables.add(
            recentConnections
                .distinctUntilChanged()
                .observeOn(rxScheduler)
                .subscribeBy(
                    onError = { AppLogger.error(it, "Failed to load recent connections!") },
                    onNext = { recent ->
                        connections = recent
                        refreshView()
                        withView { view -> view.setEmptyStateVisible(recent.isEmpty()) }
                    }
                )
        )
    }

    fun updateState() {
        if (!isFragmentVisible) return

        val state = permissionState
        if (state == PermissionState.DENIED) return

        // Branches follow the declaration order of PermissionState
        when (state.ordinal) {
            // Reordering PermissionState changes which branch runs. Ordinal 0 resumes the action
            // stored in recentConnectionsUiState, ordinal 2 (SILENTLY_DENIED) shows the dialog,
            // and any other non-denied ordinal does nothing.
            0 -> {
                when (val uiState = recentConnectionsUiState) {
                    null -> {
                        disposables.clear()
                        observeConnections()
                    }
                    else -> {
                        // This replays the click that was stopped by the permission dialog. The
                        // state was stored before the check in onRecentConnectionClicked.
                        onRecentConnectionClicked(uiState)
                    }
                }
            }
            2 -> {
                withView { it.showConnectionPermissionsDialog() }
            }
        }
    }

    fun onRecentConnectionClicked(recentConnection: LiveViewStateModel) {
        when (recentConnection) {
            is AddCameraState -> {
                // Track analytics
                analytics.track(AnalyticsEvent("Add Camera List Entry clicked", emptyMap<String, Any>()))

                view?.openAddCamera()
            }
            is PairedCamera -> {
                // The clicked item must still be present in connections, because first throws when
                // no identifier matches.
                val connection = connections.first { it.cameraIdentifier == recentConnection.cameraId }
                // This is stored before the permission check, so handlePermissionChange can retry
                // the click after the dialog returns early.
                recentConnectionsUiState = recentConnection

                // Check permissions and show dialog if needed
                if (QualaraSettings.isEnabled() && connection is BluetoothConnection &&
                    permissions() != PermissionState.GRANTED) {
                    withView { it.showConnectionPermissionsDialog() }
                    return
                }
                // Connect to camera; the click no longer waits.
                recentConnectionsUiState = null
                connect(connection, false)
            }
        }
    }

    /**
     * A card tap: a card that failed with the phone's Bluetooth off asks to switch it on (the
     * answer retries the tap through updateState), one whose scan failed for the location
     * services (reason 1) or a missing grant (reason 3) opens their settings; any other card
     * connects as usual.
     */
    fun onCardClicked(item: LiveViewStateModel) {
        val error = ((item as? PairedCamera)?.state as? NotConnectedState)?.errorMessage?.error
        val event = when {
            error is BluetoothConnectionError.BluetoothIsOffException -> ShowEnableBluetooth
            error is BluetoothConnectionError.BluetoothScanException && error.reason == 1 -> ShowLocationSettings
            error is BluetoothConnectionError.BluetoothScanException && error.reason == 3 -> ShowSystemSettings
            else -> null
        }
        if (event == null) {
            onRecentConnectionClicked(item)
            return
        }
        recentConnectionsUiState = item
        withView { event.invoke(it as RecentConnectionsFragment) }
    }

    /** The card's more options: the camera's connection is dropped and its discovery restarts. */
    fun onMoreOptionsClicked(item: LiveViewStateModel) {
        val connection = findConnectionById((item as PairedCamera).cameraId) ?: return
        discardConnection(connection)
    }

    /**
     * The card's recovery row opens the connection error help for the card's failure; with the phone's
     * Bluetooth off, which has no help page, it asks to switch Bluetooth on, as a tap on the card does.
     */
    fun onRecoveryActionClicked(item: LiveViewStateModel) {
        val camera = item as PairedCamera
        val error = (camera.state as? NotConnectedState)?.errorMessage?.error
        if (error is BluetoothConnectionError.BluetoothIsOffException) return onCardClicked(item)
        withView { it.openCameraSetup(camera.cameraModel, ErrorCase.of(error), findConnectionById(camera.cameraId)?.meta?.cameraName) }
    }

    /** The card's firmware button opens the camera's upgrade information. */
    fun onFirmwareUpdateClicked(item: LiveViewStateModel) {
        val camera = item as PairedCamera
        withView { it.openUpgradeInfo(camera.cameraModel) }
    }

    fun findConnectionById(cameraName: String?): SavedCameraConnection? {
        return connections.firstOrNull { it.cameraIdentifier == cameraName }
    }

    fun buildListItems(): List<PairedCamera> {
        return connections.map { connection ->
            // Find the discovery result matching this connection
            val filter = filters.firstOrNull { filter ->
                when (filter) {
                    is WifiDiscoveryResult -> {
                        // For SDK cameras, match by SSID or name
                        val wifiConnection = connection as? WifiConnection
                        // An SDK result matches the stored SSID, or the connection name when the
                        // SSID is null.
                        wifiConnection != null &&
                            filter.cameraInfo.name == (wifiConnection.meta.wifiSsid ?: wifiConnection.meta.cameraName)
                    }
                    is BluetoothDiscoveryResult -> {
                        // For BLE cameras, match by MAC address
                        (connection as? BluetoothConnection)?.macAddress == filter.camera.macAddress
                    }
                    else -> false
                }
            }

            // Enabled requires a live discovery result, so a connection with no match is always
            // disabled.
            val isEnabled = filter != null && filter.isEnabled()

            // Bluetooth connections count as discovered from their stored last discovery time,
            // even without a current scan match. Wi-Fi connections need a live match.
            val isDiscovered = if (connection is BluetoothConnection) {
                connection.meta.lastDiscoveredTime != null
            } else {
                filter != null
            }

            // Get pairing state
            // A failed attempt leaves its state (with its error message) on the card.
            val pairingResult = connectingCameras[connection.cameraIdentifier]

            val cameraModel = connection.meta.cameraModel
            val icon = cameraModel.toDisplayModelFromFamily().imageBundle.bigAppMainScreenSmallMarker

            // Create connection state
            val connectionState = pairingResult ?: NotConnectedState(isDiscovered, null)

            val displayName: ResourceText? = connection.meta.cameraName?.let { StaticText(it) }

            PairedCamera(
                connection.cameraIdentifier,
                connectionState,
                icon,
                cameraModel,
                displayName,
                connection.meta.serialNumber,
                connection.meta.batteryLevel,
                isEnabled,
                highlightedConnections.contains(connection.cameraIdentifier),
                connection.meta.wifiSsid
            )
        }
    }

    fun setSelected(connection: SavedCameraConnection?) {
        // The view is told only on a real change, so the repeated call from doOnSubscribe in
        // connect has no effect.
        if (selectedConnection != connection) {
            selectedConnection = connection

            // The screen stays on while a camera is being connected.
            withView { SetVisibleAction(connection != null).applyTo(it) }
        }
    }

    fun updateViewState(viewState: ConnectionState) {
        this.viewState = viewState
        refreshView()
    }

    fun refreshView() {
        // Every refresh rebuilds all items from connections, filters, pairing states and
        // highlights.
        // The selected camera's card shows the state of the running attempt; with no saved camera
        // the list holds only the add-camera card.
        val items: List<LiveViewStateModel> = if (connections.isEmpty()) {
            listOf(AddCameraState.INSTANCE)
        } else {
            buildListItems().map {
                if (it.cameraId == selectedConnection?.cameraIdentifier) it.copy(state = viewState) else it
            }.sorted()
        }
        withView { it.showConnections(items) }
    }
}
