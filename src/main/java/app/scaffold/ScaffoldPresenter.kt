/*
 * Drives the scaffold screen from connection streams: attachView subscribes to the combined
 * connection holder, the stored camera list, the repository's connection status and the SDK debug
 * status, and all of them are observed on the main thread. The latest holder is kept in
 * currentConnection, which postSheetState, showContentFragment, onDisconnectClicked and
 * watchBattery read to choose the sheet position, the content fragment, the disconnect path and
 * whether to watch the battery. Nothing is shown until startCameraDiscovery has read the camera
 * list once and set isViewReady. onDetach and unsubscribe dispose the subscriptions made by
 * attachView, startCameraDiscovery, the disconnect path and the battery path.
 */
package app.scaffold

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import android.content.Intent
import app.base.BasePresenter
import app.base.deliverToView
import app.base.withView
import androidx.core.content.ContextCompat
import app.camera.connection.CameraConnection
import app.camera.connection.CameraModelMapper
import app.camera.connection.ClassicBluetoothConnector
import app.camera.connection.ConnectionManager
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionState
import app.camera.connection.ConnectionStateSource
import app.camera.connection.GalleryRepository
import app.camera.connection.PendingActions
import app.camera.settings3.CameraModel2
import app.camera.status.ConnectedState
import app.camera.status.ConnectionStatus
import app.dialog.CameraBatteryLowEvent
import app.gallery5.CameraMediaActions
import app.camera.util.toCameraModelInfo
import app.camera.util.toDisplayModelFromFamily
import app.camera.connection2.RecentConnectionsFragment
import app.camera.feature.FeatureSet
import app.gallery5.CameraGalleryFragment
import app.settings.CameraSettings
import app.settings.GallerySettings
import app.settings.SettingsPreferences
import app.sync.SyncFragment
import app.util2.CameraInfoMapper
import app.wifi2.WifiNetworkService
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.feature.promotion.whatsnew.WhatsNewActivity
import com.evrerex.oneleicaapp.connection.CameraConnectionService
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.rx3.asFlowable
import logging.AppLogger
import net.melsatia.NetworkCallbackAdapter
import net.grandcentrix.leicasdk.LeicaSdk
import net.grandcentrix.libleica.Event
import net.grandcentrix.libleica.EventType
import net.grandcentrix.libleica.InfoType
import resources.ConfigHolder
import resources.ConfigHolderHelper
import resources.defaultErrorHandler

class ScaffoldPresenter internal constructor(
    val connectivityMonitor: ConfigHolderHelper,
    private val connectionRepository: ConnectionStateSource,
    val connectionManager: ConnectionManager,
    private val deviceConnection: ClassicBluetoothConnector,
    private val preferences: WifiNetworkService,
    private val cameraRepository: ConnectionRepository,
    private val cameraSettings: CameraSettings,
    val connectionFactory: PendingActions,
    val galleryRepository: GalleryRepository,
    val gallerySettings: GallerySettings,
    private val leicaSdk: LeicaSdk,
    val analyticsTracker: AnalyticsTracker,
    val permissionHandler: CameraModel2,
    private val featureFlags: FeatureSet,
    val cameraDiscoverer: ConfigHolder
) : BasePresenter<ScaffoldView>() {
    /**
     * unsubscribe disposes every subscription held here except disconnectRequest, which onDetach
     * disposes.
     */
    private var networkStatusJob: Disposable? = null
    private var debugStatusJob: Disposable? = null
    private var connectedCameraJob: Disposable? = null
    /**
     * Holds the battery watch; watchBattery replaces it on a connection and disposes and clears it
     * on any status that is not connected.
     */
    var navigationJob: Disposable? = null
    private var disconnectRequest: Disposable? = null
    /**
     * Set only by startCameraDiscovery once the camera list has been read. Until then
     * showContentFragment and postSheetState return without doing anything.
     */
    var isViewReady = false

    /** True from a connection until its loss: ConnectionStateHandler handles each only once. */
    var hasPendingDisconnect = false
    private var hasCameras = false

    /**
     * The last holder from buildConnectionFlow, written before the view check in attachView, so it
     * stays current even while no view is attached.
     */
    var currentConnection: ConnectionState? = null

    /**
     * Each callback chooses the content again; onDetach unregisters this callback.
     */
    val networkCallback = NetworkCallbackAdapter {
        showContentFragment()
    }
    private var connectionStateJob: Disposable? = null
    private var activeConnectionJob: Disposable? = null
    private var sessionJob: Disposable? = null
    private val mainScheduler: Scheduler = AndroidSchedulers.mainThread()

    override fun attachView(view: ScaffoldView) {
        super.attachView(view)
        // buildConnectionFlow is called twice, so this stream and connectionStateJob each get
        // their own shared combineLatest rather than one common source.
        networkStatusJob = buildConnectionFlow()
            .doOnNext { currentConnection = it }
            .filter { this.view != null }
            .observeOn(mainScheduler)
            .subscribeBy(onError = defaultErrorHandler(), onNext = { postSheetState() })
        // Each holder emission chooses the content fragment and starts or stops the connection
        // notification service.
        connectionStateJob = buildConnectionFlow()
            .observeOn(mainScheduler)
            .subscribeBy(onError = defaultErrorHandler(), onNext = {
                showContentFragment()
                showConnectionNotification(it)
            })
        // Only a switch between an empty and a non-empty camera list reaches hasCameras, because
        // the list is mapped to a Boolean and repeats are dropped.
        connectedCameraJob = cameraRepository.observeConnections()
            .map { it.isNotEmpty() }
            .distinctUntilChanged { previous, current -> previous == current }
            .observeOn(mainScheduler)
            .subscribeBy(onError = { AppLogger.logError(it) }, onNext = { hasCameras = it })
        // Disposing first means a repeated attachView does not leave two status subscriptions,
        // each of which would start a battery watch.
        activeConnectionJob?.dispose()
        activeConnectionJob = connectionRepository.observeState()
            .observeOn(mainScheduler)
            .subscribeBy(onError = defaultErrorHandler(), onNext = ::watchBattery)
        debugStatusJob = leicaSdk.observeDebugStatus()
            .observeOn(mainScheduler)
            .subscribeBy(onNext = { view.showDebugStatus(it) })
        // Chooses the content at once; before startCameraDiscovery finishes, this returns without
        // doing anything.
        showContentFragment()
    }

    override fun onDetach() {
        super.onDetach()
        // Only the network callback and a running disconnect request end here; the other
        // subscriptions are disposed in unsubscribe.
        connectivityMonitor.unregisterCallback(networkCallback)
        disconnectRequest?.dispose()
    }

    override fun unsubscribe() {
        super.unsubscribe()
        networkStatusJob?.dispose()
        debugStatusJob?.dispose()
        connectedCameraJob?.dispose()
        sessionJob?.dispose()
        connectionStateJob?.dispose()
        activeConnectionJob?.dispose()
        navigationJob?.dispose()
    }

    // Emits whichever connection holder currently owns the camera connection.
    private fun buildConnectionFlow(): Flowable<ConnectionState> = Flowable.combineLatest(
        connectionRepository.observeState().distinctUntilChanged(),
        deviceConnection.stateFlow.asFlowable()
    ) { _, _ -> if (connectionRepository.connected) connectionRepository else deviceConnection }
        .share()

    /**
     * ConnectionStateHandler's connected branch (its else kind), the battery watch: once per
     * connection, the camera's first battery level from 0 to 10 goes to the app's notifications
     * as a CameraBatteryLowEvent; a disconnect ends the watch.
     */
    private fun watchBattery(state: ConnectionStatus) {
        // Any status other than connected re-arms the watch for the next connection and stops the
        // current one.
        if (state !is ConnectedState) {
            hasPendingDisconnect = false
            navigationJob?.dispose()
            navigationJob = null
            return
        }
        // A repeated connected status during the same connection is ignored.
        if (hasPendingDisconnect) return
        hasPendingDisconnect = true
        AppLogger.log("Connection established")
        // The cast throws ClassCastException if preferences is not a CameraConnection.
        val service = (cameraDiscoverer.preferences as CameraConnection).connectionService
        // Only the repository holder with a service is watched. Because the flag is already set, a
        // connection that fails this check is not watched again until a disconnect. The chain
        // below asks for the level on each battery event in order, drops repeats and stops after
        // the first low level: levels 40, 40, 8, 5 give one event, with 8.
        if (currentConnection !is ConnectionStateSource || service == null) return
        // A synthetic BATTERY_LEVEL_CHANGED event reads the level at once, without waiting for the
        // camera's first battery event.
        navigationJob = service.observeEvents().filter(CameraMediaActions.BATTERY_LEVEL_CHANGED)
            .startWithItem(Event(EventType.BATTERY_LEVEL_CHANGED, null, null))
            .concatMapSingle { service.infoService.getInfo(InfoType.BATTERY_LEVEL) }
            .distinctUntilChanged()
            // Only a low level, 0 to 10 percent, is reported.
            .filter { level -> level in 0..10 }
            .take(1)
            .subscribeBy(onError = defaultErrorHandler(), onNext = { level -> cameraDiscoverer.timeSource.handle(CameraBatteryLowEvent(level)) })
    }

    /** The app's settings, which the gallery repository stands for. */
    val settingsPreferences: SettingsPreferences
        get() = galleryRepository as SettingsPreferences

    /** Opens what's new once: clears the flag, then starts it (as ConnectionStateHandler kind 6). */
    fun showWhatsNew() = deliverToView { view ->
        settingsPreferences.sharedPreferences.edit().putBoolean("should_show_whats_new", false).apply()
        // The cast requires the attached view to be a ScaffoldActivity; apply above writes the
        // flag asynchronously, before the activity starts.
        val context = view as ScaffoldActivity
        context.startActivity(Intent(context, WhatsNewActivity::class.java).putExtra("analytics_source", "App"))
    }

    fun postSheetState() {
        // The sheet stays hidden under the intro: the intro's end (ScaffoldCallback) posts it.
        if (!isViewReady) return
        // An online holder collapses the sheet; an offline or absent one anchors it. For example,
        // isOnline false gives ANCHORED.
        val state = if (currentConnection?.isOnline == true) SheetState.COLLAPSED else SheetState.ANCHORED
        withView { it.requestSheetState(state) }
    }

    fun onDisconnectClicked() {
        // Called only while some holder is connected; otherwise this throws before logging or
        // disconnecting.
        if (!connectionRepository.connected && !deviceConnection.isOnline)
            throw IllegalStateException("onDisconnectClicked but no ConnectionHolder had a connected camera??")
        // The analytics event is sent only when the camera maps to model info. Its "from" value is
        // CameraGallery for the repository holder and DeviceGallery otherwise.
        currentConnection?.let { conn ->
            conn.camera?.toCameraModelInfo()?.let {
                val from = if (currentConnection is ConnectionStateSource) LocationFrom.CameraGallery else LocationFrom.DeviceGallery
                analyticsTracker.logEvent(
                    AnalyticsEvent(
                        "Disconnect attempted",
                        mapOf(
                            Pair("from", from.value),
                            Pair(
                                "connectionType",
                                conn.camera.connectionType
                            )
                        ) + CameraInfoMapper.connectionProperties(it)
                    )
                )
            }
        }
        // The repository takes priority even if the device connector is also online. When its
        // disconnect completes, connectionManager.disconnect runs, and onDetach can dispose the
        // pending request.
        if (connectionRepository.connected) {
            disconnectRequest = connectionRepository.disconnect(connectionManager.autoReconnect)
                .subscribeBy(onError = { AppLogger.logError(it) }, onComplete = connectionManager::disconnect)
            return
        }
        // Reached only when the device connector is the connected holder.
        deviceConnection.disconnect(true)
    }

    /**
     * While a camera is connected, CameraConnectionService keeps the connection in the foreground
     * with its notification, whose cancel action disconnects; with none connected it stops.
     */
    fun showConnectionNotification(connection: ConnectionState) = withView { view ->
        val activity = view as ScaffoldActivity
        // The same intent both starts and stops the service, so one service instance tracks the
        // current camera.
        val intent = Intent(activity, CameraConnectionService::class.java)
        val camera = connection.getSession()
        // No session means no connected camera, so the notification service is stopped.
        if (camera == null) {
            activity.stopService(intent)
        } else {
            // A service started this way must call startForeground soon after starting, as Android
            // 8 and later require. The name and display model go along as extras for the
            // notification.
            ContextCompat.startForegroundService(activity, intent.setAction("show connection notification")
                .putExtra("camera_name", camera.name)
                .putExtra("camera_model", CameraModelMapper.fromSdkModel(camera.model).toDisplayModelFromFamily().modelName))
        }
    }

    /**
     * All three fragments share the "CONTENT" tag. Paired over classic Bluetooth shows
     * the print camera's SyncFragment, paired otherwise shows the camera gallery, and unpaired shows the connect
     * screen.
     */
    fun showContentFragment() {
        // Nothing is chosen without an attached view or before discovery has finished.
        val view = view ?: return
        if (!isViewReady)
            return
        val activity = view as ScaffoldActivity
        if (currentConnection?.isPaired == true) {
            // A paired holder that is the classic Bluetooth connector gets SyncFragment; any other
            // paired holder gets the camera gallery.
            if (currentConnection is ClassicBluetoothConnector) {
                val fm = activity.supportFragmentManager
                val existing = fm.findFragmentByTag("CONTENT")
                // An existing SyncFragment is kept and only its disconnect callback is rebound, so
                // repeated connection events do not recreate it.
                if (existing is SyncFragment) {
                    existing.onDisconnect = this::onDisconnectClicked
                    return
                }
                // A new SyncFragment routes done, abort, failure, refresh and disconnect back to
                // this presenter and the activity. ScaffoldTask kind 0 runs after the commit.
                fm.beginTransaction()
                    .replace(activity.binding.content.id, SyncFragment().apply {
                        onDone = { closeSync() }
                        onAbort = { abortSync() }
                        onSyncFailed = { activity.showSyncError() }
                        onRefresh = { refreshContent() }
                        onDisconnect = this@ScaffoldPresenter::onDisconnectClicked
                    }, "CONTENT")
                    .runOnCommit(ScaffoldTask(activity, 0))
                    .commit()
                return
            }
            val fm = activity.supportFragmentManager
            val existing = fm.findFragmentByTag("CONTENT")
            if (existing is CameraGalleryFragment) {
                // A reused gallery's toolbar action disconnects; a newly added one finishes the
                // activity until its commit (ScaffoldTask kind 1) chooses the content again.
                existing.toolbarState = this::onDisconnectClicked
                return
            }
            // The toolbar action finishes the activity until ScaffoldTask kind 1 runs after the
            // commit.
            val uiFragment = CameraGalleryFragment.newInstance().apply {
                toolbarState = { activity.finish() }
            }
            fm.beginTransaction()
                .replace(activity.binding.content.id, uiFragment, "CONTENT")
                .runOnCommit(ScaffoldTask(activity, 1))
                .commit()
            return
        }
        // When unpaired, an existing gallery is first told that the camera is no longer connected,
        // and then it is replaced.
        val existing = activity.supportFragmentManager.findFragmentByTag("CONTENT")
        if (existing is CameraGalleryFragment) {
            existing.viewModel.setCameraConnected(false)
        }
        // The connect screen is added only if it is not already shown. commitNow applies it
        // synchronously, unlike the asynchronous commit in the paired branches.
        if (activity.supportFragmentManager.findFragmentByTag("CONTENT") !is RecentConnectionsFragment) {
            val connectFragment = RecentConnectionsFragment.newInstance()
            activity.supportFragmentManager.beginTransaction()
                .replace(activity.binding.content.id, connectFragment, "CONTENT")
                .runOnCommit(ScaffoldTask(activity, 2))
                .commitNow()
        }
    }

    /** The print camera's screen is done: its session ends as a manual disconnect does. */
    fun closeSync() {
        // The same call as the device connector path of onDisconnectClicked.
        deviceConnection.disconnect(true)
    }

    /** The print camera's screen is left before it is done: its session ends all the same. */
    fun abortSync() {
        // The same as closeSync: aborting and finishing both disconnect the device connector.
        deviceConnection.disconnect(true)
    }

    /** Chooses the content again, as a connection change does. */
    fun refreshContent() = showContentFragment()

    /**
     * Reads only the first camera list on the IO scheduler and records whether it is empty. Then,
     * on the main thread, it sets isViewReady and chooses the content. If the source completes
     * without a list, the error is logged and isViewReady stays false.
     */
    fun startCameraDiscovery() {
        sessionJob = cameraRepository.observeConnections()
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .map { it.isNotEmpty() }
            .doOnSuccess { hasCameras = it }
            // The content fragment is made and added on the main thread.
            .observeOn(mainScheduler)
            .subscribeBy(
                onError = { AppLogger.logError(it) },
                onSuccess = {
                    isViewReady = true
                    showContentFragment()
                }
            )
    }
}
