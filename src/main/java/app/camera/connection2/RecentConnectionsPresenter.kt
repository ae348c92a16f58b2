package app.camera.connection2

import analytics4.AnalyticsEvent
import app.analytics.CameraListAnalytics
import app.base.BasePresenter
import app.base.withView
import app.camera.connection.BluetoothConnection
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionScanSettings
import app.camera.connection.ConnectionSource
import app.camera.connection.ConnectionStore
import app.camera.connection.WifiConnection
import app.camera.pairing.connect
import app.camera.products.CameraProduct
import app.camera.settings.CameraSettings
import app.camera.settings3.CameraModel2
import app.camera.util.toModelInfo
import resources.ResourceText
import resources.StaticText
import resources.StringResource
import app.common.errorLogger
import app.common.fireAndForget
import app.connection.ConnectionCallbackRouter
import app.connection.ConnectionRequest
import app.connection.settings.SettingsStore
import app.connection.settings.UpdateNotificationFactory
import app.discovery.BleConnectionFilter
import app.discovery.ConnectionFilter
import app.discovery.SdkConnectionFilter
import app.firmware.FirmwareRepository
import app.firmware.results.FirmwareUpdateResults
import app.lifecycle.AppLifecycle
import app.loading.LoadingController
import app.logging.AnalyticsLogger
import app.permissions.ConnectionPermissions
import app.permissions.PermissionState
import app.util.ListUtils
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class RecentConnectionsPresenter(
    private val connectionRepository: ConnectionRepository,
    private val bleSource: ConnectionSource,
    private val btcSource: ConnectionSource,
    private val cameraSettings: CameraSettings,
    private val scanSettings: ConnectionScanSettings,
    private val discoveryFactory: ConnectionDiscoveryFactory,
    val connectionStore: ConnectionStore,
    private val firmwareRepository: FirmwareRepository,
    private val analytics: CameraListAnalytics,
    private val appLifecycle: AppLifecycle,
    private val firmwareUpdateResults: FirmwareUpdateResults,
    private val updateNotificationFactory: UpdateNotificationFactory,
    private val cameraSettings2: SettingsStore,
    private val permissions: ConnectionPermissions,
    private val listUtils: ListUtils,
    private val connectionCallbackRouter: ConnectionCallbackRouter,
    private val loadingController: LoadingController,
) : BasePresenter<CameraListView2>() {

    private val rxScheduler: Scheduler = AndroidSchedulers.mainThread()
    private val connectionScheduler: Scheduler = Schedulers.io()
    private val disposables = CompositeDisposable()
    private var subscription: Disposable? = null
    private var connectSubscription: Disposable? = null
    private var updateSubscription: Disposable? = null
    private var showUpdateSnackbarSubscription: Disposable? = null
    private var selectedConnection: CameraConnection? = null
    private val connectingCameras = HashMap<String, PairingState>()
    private var connectionPermissionState: PermissionState = PermissionState.GRANTED
    var isFragmentVisible = true
    private var viewState: ConnectionViewState = ThisViewState(false, null)
    private var connections: List<CameraConnection> = emptyList()
    private var filters: List<ConnectionFilter> = emptyList()
    private val highlightedConnections = ArrayList<String>()
    var isInitialLoad = true
    private var recentConnectionsUiState: RecentConnectionsUiState = RefreshUiState

    override fun bindView(view: CameraListView2) {
        super.bindView(view)

        // Check connection permissions if flag is enabled
        if (listUtils.isEnabled()) {
            // When the flag is off the state keeps its initial GRANTED value, so permission never
            // blocks the list.
            connectionPermissionState = permissions.current()
        }

        observeConnections()

        // Observe firmware update results
        showUpdateSnackbarSubscription = firmwareUpdateResults.observeResults()
            .observeOn(rxScheduler)
            .subscribeBy(
                onNext = { cameraIds ->
                    highlightedConnections.clear()
                    highlightedConnections.addAll(cameraIds)
                    refreshView()
                }
            )

        withView { it.setPermissionState(connectionPermissionState) }

        // Update discovery state based on current selection
        loadingController.setDiscoveryEnabled(selectedConnection != null)
    }

    override fun onDestroy() {
        super.onDestroy()
        setSelected(null)
        updateViewState(ThisViewState(false, null))
        connectSubscription?.dispose()
    }

    override fun onPause() {
        // Dismiss all dialogs
        requireView().dismissDialogs()
        super.onPause()
        stopDiscovery()
        // This drops the connection observers. bindView subscribes them again through
        // observeConnections.
        disposables.clear()
        showUpdateSnackbarSubscription?.dispose()
        updateSubscription?.dispose()
        loadingController.setDiscoveryEnabled(true)
    }

    fun discardConnection(connection: CameraConnection?) {
        connectSubscription?.dispose()

        fireAndForget(cameraSettings2.disconnect())

        // A failed disconnect is only logged, and discovery restarts regardless.
        connectionRepository.disconnect(connection)
            .subscribeBy(onError = errorLogger())

        loadingController.setDiscoveryEnabled(false)
        startDiscovery(connections)
    }

    fun connect(recentConnection: CameraConnection, isInitialConnection: Boolean) {
        appLifecycle.connectionStarted = true

        connectSubscription?.dispose()
        // Any pairing state left from an earlier attempt is dropped so the item does not show it
        // before the new attempt reports.
        connectingCameras.remove(recentConnection.fingerprint)
        setSelected(recentConnection)
        updateViewState(ConnectingViewState)

        withView { it.showConnecting() }

        // Discovery is paused for the whole attempt. doFinally restarts it with the current
        // connections field after completion, error or disposal.
        stopDiscovery()

        connectSubscription = cameraSettings.connect(
            ConnectionRequest(recentConnection.fingerprint, false),
            isInitialConnection
        )
            .observeOn(rxScheduler)
            .subscribeOn(connectionScheduler)
            .doOnSubscribe { setSelected(recentConnection) }
            .doFinally { startDiscovery(connections) }
            .subscribeBy(
                onError = {
                    connectingCameras.remove(recentConnection.fingerprint)
                    setSelected(null)
                    updateViewState(ThisViewState(false, null))
                },
                onComplete = {},
                onNext = { pairingState ->
                    connectingCameras[recentConnection.fingerprint] = pairingState
                    refreshView()
                }
            )
    }

    fun startDiscovery(connections: List<CameraConnection>) {
        // Only one discovery run may exist at a time, so this returns without effect while one is
        // active. To pick up a changed connection list, call stopDiscovery first, as the
        // connections observer does.
        if (subscription != null) return

        // Bluetooth cameras use BTC discovery only for the Sofort 2 model and BLE for every other
        // model. For example, one Sofort 2 plus one Wi-Fi camera starts BTC and SDK but not BLE.
        val startBle = connections.any {
            it is BluetoothConnection && it.meta.cameraModel != CameraModel2.LEICA_SOFORT_2
        }
        val startBtc = connections.any {
            it is BluetoothConnection && it.meta.cameraModel == CameraModel2.LEICA_SOFORT_2
        }
        val startSdk = connections.any { it is WifiConnection }

        AnalyticsLogger.log("""
            Starting recent connections discovery.
            Start BLE discovery: $startBle.
            Start BTC discovery: $startBtc.
            Start SDK discovery: $startSdk.
            """.trimIndent())

        // Merge BLE/BTC and SDK discovery sources
        subscription = Observable.combineLatest(
            discoveryFactory.bleDiscovery.discover(startBle, startBtc),
            if (startSdk) discoveryFactory.sdkDiscovery.discover() else Observable.just(emptyList()),
            BiFunction<List<ConnectionFilter>, List<ConnectionFilter>, List<ConnectionFilter>> { ble, sdk -> ble + sdk }
        )
            .distinctUntilChanged()
            .observeOn(rxScheduler)
            .doOnNext { AnalyticsLogger.log("Recent connections discovered: ${it.size}") }
            .subscribeBy(
                onError = { stopDiscovery() },
                onNext = { discovered ->
                    filters = discovered
                    refreshView()
                }
            )
    }

    fun stopDiscovery() {
        AnalyticsLogger.log("Stopping recent connections discovery...")
        subscription?.dispose()
        // Clearing the field is what lets the next startDiscovery call subscribe again.
        subscription = null
    }

    fun observeConnections() {
        val recentConnections = connectionRepository.observeConnections()

        // Comparing only fingerprints means metadata changes to a connection do not restart
        // discovery. Only additions, removals or reordering do.
        disposables += recentConnections
            .distinctUntilChanged { previous, current ->
                previous.map { it.fingerprint } == current.map { it.fingerprint }
            }
            .observeOn(rxScheduler)
            .doOnNext { AnalyticsLogger.log("Recent connections changed: ${it.size}") }
            .subscribeBy(
                onError = { withView { view -> view.showError() } },
                onNext = { recent ->
                    connections = recent
                    stopDiscovery()
                    startDiscovery(recent)
                    refreshView()
                }
            )

        // This second stream compares whole lists and drives only the empty-state flag.
        disposables.add(
            recentConnections
                .distinctUntilChanged()
                .observeOn(rxScheduler)
                .subscribeBy(
                    onNext = { recent -> withView { view -> view.setEmptyStateVisible(recent.isEmpty()) } }
                )
        )
    }

    fun handlePermissionChange() {
        if (!isFragmentVisible) return

        val state = connectionPermissionState
        if (state == PermissionState.DENIED) return

        // Branches follow the declaration order of PermissionState
        when (state.ordinal) {
            // Reordering PermissionState changes which branch runs. Ordinal 0 resumes the action
            // stored in recentConnectionsUiState, ordinal 2 shows the dialog, and any other
            // non-denied ordinal does nothing.
            0 -> {
                when (val uiState = recentConnectionsUiState) {
                    is RefreshUiState -> {
                        observeConnections()
                    }
                    is ConnectingUiState -> {
                        // This replays the click that was stopped by the permission dialog. The
                        // state was stored before the check in onConnectionClicked.
                        onConnectionClicked(uiState.recentConnection)
                    }
                }
            }
            2 -> {
                withView { it.showConnectionPermissionsDialog() }
            }
        }
    }

    fun onConnectionClicked(recentConnection: RecentConnection) {
        when (recentConnection) {
            AddCameraSelection -> {
                // Track analytics
                analytics.track(AnalyticsEvent("Add Camera List Entry clicked", emptyMap()))

                view?.openAddCamera()
            }
            is ConnectionItem -> {
                // The clicked item must still be present in connections, because first throws when
                // no fingerprint matches.
                val connection = connections.first { it.fingerprint == recentConnection.cameraFingerprint }
                // This is stored before the permission check, so handlePermissionChange can retry
                // the click after the dialog returns early.
                recentConnectionsUiState = ConnectingUiState(recentConnection)

                // Check permissions and show dialog if needed
                if (listUtils.isEnabled() && connection is BluetoothConnection &&
                    permissions.current() != PermissionState.GRANTED) {
                    withView { it.showConnectionPermissionsDialog() }
                    return
                }
                // Connect to camera
                connect(connection, false)
            }
        }
    }

    fun findConnectionById(cameraName: String?): CameraConnection? {
        return connections.firstOrNull { it.fingerprint == cameraName }
    }

    private fun buildListItems(): List<ConnectionItem> {
        return connections.map { connection ->
            // Find the discovery result matching this connection
            val filter = filters.firstOrNull { filter ->
                when (filter) {
                    is SdkConnectionFilter -> {
                        // For SDK cameras, match by SSID or name
                        val wifiConnection = connection as? WifiConnection
                        // An SDK result matches the stored SSID, or the connection name when the
                        // SSID is null.
                        wifiConnection != null &&
                            filter.cameraInfo.name == (wifiConnection.sdkInfo.ssid ?: wifiConnection.name)
                    }
                    is BleConnectionFilter -> {
                        // For BLE cameras, match by MAC address
                        (connection as? BluetoothConnection)?.macAddress == filter.camera.macAddress
                    }
                }
            }

            // Enabled requires a live discovery result, so a connection with no match is always
            // disabled.
            val isEnabled = filter != null && filter.isEnabled

            // Bluetooth connections count as discovered from their stored last discovery time,
            // even without a current scan match. Wi-Fi connections need a live match.
            val isDiscovered = if (connection is BluetoothConnection) {
                connection.meta.lastDiscoveredTime != null
            } else {
                filter != null
            }

            // Get pairing state
            val pairingResult = connectingCameras[connection.fingerprint]

            // Get strings based on discovery state
            val cameraModel = connection.meta.cameraModel
            val cameraModelInfo = cameraModel.toModelInfo()
            val title = if (isDiscovered) cameraModelInfo.activeTitle else cameraModelInfo.inactiveTitle

            // Create connection state
            val connectionState = ThisViewState(isDiscovered, pairingResult)

            // Get RSSI
            val rssi = (filter as? BleConnectionFilter)?.camera?.rssi

            // Sofort 2 always shows the product title resource and ignores the stored name.
            val displayName: ResourceText? = if (cameraModel == CameraModel2.LEICA_SOFORT_2) {
                StringResource(emptyList(), CameraProduct.LeicaSofort2.titleRes)
            } else {
                connection.meta.name?.let { StaticText(it) }
            }

            ConnectionItem(
                connection.fingerprint,
                connectionState,
                title,
                cameraModel,
                displayName,
                connection.meta.serialNumber,
                rssi,
                isEnabled,
                highlightedConnections.contains(connection.fingerprint),
                connection.meta.wifiSsid
            )
        }
    }

    fun setSelected(connection: CameraConnection?) {
        // The view is told only on a real change, so the repeated call from doOnSubscribe in
        // connect has no effect.
        if (selectedConnection != connection) {
            selectedConnection = connection

            withView { it.select(connection) }
        }
    }

    fun updateViewState(viewState: ConnectionViewState) {
        this.viewState = viewState
        refreshView()
    }

    fun refreshView() {
        // Every refresh rebuilds all items from connections, filters, pairing states and
        // highlights.
        withView { it.showConnections(viewState, buildListItems()) }
    }
}
