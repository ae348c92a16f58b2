/*
 * Applies one kind of result to the recent-connections screen and its presenter, picking the
 * branch from updateType and casting p1 to whatever that branch expects. The branches read and
 * write shared state on RecentConnectionsPresenter (connections, filters, highlightedIds,
 * stateHolder flags and updateSubscription) and usually end with refreshView. Branch 4 stores the
 * loaded connections and may finish a pending reconnect. The fallback branch stores discovery
 * filters, may start an auto-connect, and re-subscribes to battery levels with a new instance of
 * type 6, which writes each level into the matching connection's meta.
 */
package app.camera.connection2

import android.os.Build
import android.view.View
import app.camera.connection.BluetoothConnection
import app.camera.connection.SavedCameraConnection
import app.camera.connection.WifiConnection
import app.camera.status.BatteryInfo
import app.camera.util.deliverToView
import app.settings.SettingsPreferences
import bluetooth.advertising.BluetoothDiscoveryResult
import bluetooth.advertising.WifiDiscoveryResult
import com.salesforce.marketingcloud.MarketingCloudSdk
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import id.CameraModel2
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import logging.AppLogger
import permissions.PermissionScope
import java.util.Collections

/**
 * Being a function type lets an instance be passed straight in as an Rx callback. updateType is
 * fixed at construction, so the payload must match that branch or the cast throws
 * ClassCastException.
 */
class ConnectionsViewUpdate(
    val viewModel: RecentConnectionsPresenter,
    val updateType: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (updateType) {
            0 -> {
                val view = p1 as ViewState
                var shouldScroll = false
                // With no stored connections the list holds only AddCameraState; otherwise it is
                // built from buildListItems.
                var pairedCameras = if (viewModel.connections.isEmpty()) {
                    listOf(AddCameraState)
                } else {
                    val localCameras = viewModel.buildListItems().toMutableList()

                    // indexOfFirst gives -1 when no id equals the selected connection's
                    // cameraName, which leaves both the list and shouldScroll unchanged.
                    val matchingIndex = localCameras.indexOfFirst {
                        it.id == viewModel.selectedConnection?.cameraName
                    }
                    if (matchingIndex > -1) {
                        val item = localCameras[matchingIndex]
                        // The item is swapped in place for a copy carrying the presenter's
                        // viewState. shouldScroll is set only if it was not first: index 2 sets
                        // it, index 0 does not.
                        val highItem = item.copy(state = viewModel.viewState)
                        localCameras.removeAt(matchingIndex)
                        localCameras.add(matchingIndex, highItem)
                        shouldScroll = matchingIndex > 0
                    }

                    // The sort uses the items' compareTo and runs after shouldScroll was decided
                    // from the unsorted position; lists of zero or one item are not sorted.
                    if (localCameras.size > 1) {
                        Collections.sort(localCameras)
                    }
                    localCameras.toList()
                }
                (view as RecentConnectionsFragment).adapter.value.submitList(pairedCameras.toMutableList())
                if (shouldScroll && pairedCameras.isNotEmpty()) {
                    view.binding.recentConnectionsList.j0(0)
                }
            }
            1 -> {
                val view = p1 as ViewState
                // An empty featureSet hides the features button with INVISIBLE, which keeps its
                // layout space.
                val disabled = viewModel.connectionLogger.featureSet.isEmpty()
                val fragment = view as RecentConnectionsFragment
                // The update is dropped while the fragment is not added.
                if (fragment.isAdded) {
                    fragment.binding.featuresButton.visibility = if (disabled) View.INVISIBLE else View.VISIBLE
                }
            }
            2 -> {
                // Load failures are logged, and the view is refreshed with the state the presenter
                // already holds.
                val exception = p1 as Throwable
                AppLogger.logger.error(exception, "Failed to load recent connections!")
                viewModel.refreshView()
            }
            3 -> {
                val cameraConnections = p1 as List<SavedCameraConnection>
                val isBleUpdate = cameraConnections.any { it is BluetoothConnection }
                // The permission prompt replaces discovery only when all four conditions hold.
                // Clearing connectionsLoaded afterwards stops the prompt from repeating until
                // something sets the flag again.
                if (viewModel.qualaraSettings.isEnabled()
                    && isBleUpdate
                    && viewModel.permissionChecker.currentStatus() != PermissionScope.GRANTED
                    && viewModel.connectionsLoaded
                ) {
                    viewModel.deliverToView { presentForExplicitPermissionCheck() }
                    viewModel.recentUiState = RecentUiState.PERMISSION_PROMPT
                    viewModel.connectionsLoaded = false
                } else {
                    viewModel.startDiscovery(cameraConnections)
                    // The SDK attribute update is skipped unless isReady() is true; discovery has
                    // already started either way.
                    val instance: MarketingCloudSdk? = if (MarketingCloudSdk.isReady()) {
                        MarketingCloudSdk.getInstance()
                    } else {
                        null
                    }
                    val registrationManager = instance?.registrationManager
                    registrationManager?.run {
                        this.edit()?.run {
                            // Camera names are joined with a comma and a space, so cameras A and B
                            // give "A, B".
                            val joinToString = cameraConnections.joinToString(", ") { connection -> connection.cameraName }
                            this.setAttribute("User-Cameras", joinToString)
                            commit()
                        }
                    }
                }
            }
            4 -> {
                val connections = p1 as List<SavedCameraConnection>
                // The list is stored before refreshView, so buildListItems and the branches below
                // see it.
                viewModel.connections = connections
                viewModel.refreshView()
                val stateHolder = viewModel.connectionController as SettingsPreferences
                val settings = stateHolder.sharedPreferences
                // On Android 10 (API 29), the first load with stored connections clears the flag
                // and opens camera setup with WIFI_ALREADY_EXISTS_HINT. The return then skips the
                // pending reconnect for this update.
                if (settings.getBoolean("first_launch_android_q", true)
                    && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
                    && viewModel.connections.isNotEmpty()
                ) {
                    settings.edit().putBoolean("first_launch_android_q", false).apply()

                    (viewModel.view() as RecentConnectionsFragment)
                        .openCameraSetup(CameraModel2.UNKNOWN, ErrorCase.WIFI_ALREADY_EXISTS_HINT, null)
                    return
                }
                // On Android 10 the flag is also cleared when the list is empty, so an empty first
                // load suppresses the hint for later loads too.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    settings.edit().putBoolean("first_launch_android_q", false).apply()
                }

                val state = viewModel.stateHolder
                if (state.pendingDisconnect) {
                    val targetConnection = state.targetConnection
                    // Only connect once the target camera shows up among the stored connections
                    if (targetConnection != null
                        && viewModel.connections.map { it.cameraName }.contains(targetConnection.cameraName)
                    ) {
                        // Removal of the previous connection starts asynchronously and its
                        // reference is cleared at once; connect does not wait for the removal to
                        // finish.
                        val previousConnection = state.previousConnection
                        if (previousConnection != null) {
                            viewModel.disposables += viewModel.connectionRepository
                                .removeConnection(previousConnection)
                                .subscribeBy(
                                    onError = { AppLogger.logger.logException(it) },
                                    onComplete = { viewModel.onConnectionRemoved(previousConnection) }
                                )
                            state.previousConnection = null
                        }
                        // pendingDisconnect and targetConnection are cleared after connecting, so
                        // the reconnect happens once.
                        viewModel.connect(targetConnection, true)
                        state.pendingDisconnect = false
                        state.targetConnection = null
                    }
                }
            }
            5 -> {
                val connections = p1 as List<SavedCameraConnection>
                // The highlighted ids are replaced by a mutable copy of the emitted connections.
                viewModel.highlightedIds = connections.toMutableList()
                viewModel.refreshView()
            }
            6 -> {
                val battery = p1 as BatteryInfo
                // The match is by meta.deviceName against the report's cameraName. With no match
                // the level is dropped, but the view still refreshes.
                val connection = viewModel.connections.find { connection ->
                    connection.meta.deviceName == battery.cameraName
                }
                connection?.meta?.batteryLevel = battery.level
                viewModel.refreshView()
            }
            7 -> {
                val throwable = p1 as Throwable
                AppLogger.logger.logException(throwable)
                // On a discovery error, discovery is stopped and then started again for the
                // current connections.
                viewModel.stopDiscovery()
                viewModel.startDiscovery(viewModel.connections)
            }
            else -> {
                // Every updateType outside 0 to 7 lands here and treats p1 as the discovery filter
                // list.
                val filters = p1 as List<Any?>
                val connection = viewModel
                connection.filters = filters
                connection.refreshView()

                // bleSource is chosen if its connectedCamera has a name; otherwise btcSource under
                // the same test; otherwise null.
                val activeConnection = connection.bleSource.takeIf { it.camera.connectedCamera?.name != null }
                    ?: connection.btcSource.takeIf { it.camera.connectedCamera?.name != null }

                if (activeConnection != null) {
                    val connectedCameraName = activeConnection.camera.connectedCamera?.name
                    if (connectedCameraName != null) {
                        // When the connected camera's name also appears among the
                        // WifiDiscoveryResult filters, that source's connectedCamera is cleared.
                        val match = connection.filters.filterIsInstance<WifiDiscoveryResult>()
                            .map { it.cameraInfo.name }
                            .contains(connectedCameraName)

                        if (match) {
                            activeConnection.camera.connectedCamera = null
                        }
                    }
                }

                val state = connection.stateHolder
                // Auto-connect runs only while pendingConnect is set and no retryAction exists.
                // Candidates are discovered, not-connected items that allow auto-connect.
                if (state.pendingConnect && state.retryAction == null) {
                    val pairedCameras = connection.buildListItems()
                    val autoConnectCandidates = pairedCameras.filter {
                        val state = it.state
                        state is NotConnectedState && state.discovered && it.allowAutoConnect
                    }

                    // The first candidate is picked whose stored connection, matched by cameraName
                    // against cameraId, is a WifiConnection. pendingConnect is cleared before
                    // connecting, so one update starts at most one auto-connect.
                    val bleCamera = autoConnectCandidates.firstOrNull { camera ->
                        val connection = connection.connections.first {
                            it.cameraName == camera.cameraId
                        }
                        connection is WifiConnection
                    }
                    bleCamera?.run {
                        AppLogger.logger.info("trying auto-connect of $id")
                        state.pendingConnect = false

                        val foundConnection = connection.connections.first { it.cameraName == id }
                        connection.connect(foundConnection, true)

                        connection.deliverToView { onAutoConnectStarted() }
                    }
                }

                // The earlier battery subscription is disposed before it is replaced, so this
                // branch leaves one battery stream subscribed.
                val currentSubscription = connection.updateSubscription
                if (currentSubscription != null) {
                    currentSubscription.dispose()
                }
                // Levels are observed only for cameras from BluetoothDiscoveryResult filters and
                // are delivered on the main thread to a type-6 update.
                val cameras = connection.filters.filterIsInstance<BluetoothDiscoveryResult>()
                    .map { it.camera }
                connection.updateSubscription = connection.batteryReader.observeBatteryLevels(cameras)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = ConnectionsViewUpdate(connection, 6))
            }
        }
    }
}
