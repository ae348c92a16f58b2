/*
 * Reacts to connection, camera-list and view events for the scaffold presenter, with the
 * constructor's kind choosing which of eight branches runs on each invoke. The branches share and
 * change the presenter's state. hasPendingDisconnect and navigationJob track the current
 * connection. The permission handler's flags and the connection factory's pendingConnect are reset
 * on each transition. The network callback is registered on disconnect and unregistered by kind 5.
 * Disconnect handling builds new instances with kinds 2 and 3 and hands them to the view, so those
 * branches later run against the ScaffoldView. Every branch returns Unit.
 */
package app.scaffold

import analytics4.AnalyticsEvent
import analytics4.ListUserProperty
import analytics4.StringUserProperty
import android.content.Intent
import android.content.SharedPreferences
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import app.camera.connection.CameraMetaInfo
import app.camera.connection.CameraConnection
import app.dialog.CameraBatteryLowEvent
import app.camera.connection.ConnectionStateSource
import cameras.RecentConnection
import cameras.StoredCamera
import com.evrerex.feature.promotion.whatsnew.WhatsNewActivity
import com.evrerex.oneleicaapp.connection.CameraConnectionController
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import app.camera.status.ActiveConnection
import connectionstate.ConnectedState
import connectionstate.DisconnectedState
import app.gallery5.CameraMediaActions
import app.base.deliverToView
import extensions.toModelFromCode
import app.gallery2.CompositeMapper
import gallerystate.PreferenceSignal
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.subscribeBy
import locationsettings.LocationSettingsAction
import logging.AppLogger
import resources.defaultErrorHandler
import net.grandcentrix.libleica.Event
import net.grandcentrix.libleica.EventType
import app.settings.SettingsPreferences
import util.CameraAnalytics
import wifi.WifiStateMonitor
import wifi.ConnectedState as WifiConnectedState

class ConnectionStateHandler(val viewModel: ScaffoldPresenter, val kind: Int) :
	Function1<Any?, Any?> {
	/**
	 * The input's runtime type must match the kind: ActiveConnection for 0 and the default branch,
	 * a list for 1, 4 and 5, and the ScaffoldView for 2, 3 and 6. A mismatch throws
	 * ClassCastException at the cast.
	 */
	override fun invoke(input: Any?): Any? =
		when (kind) {
			0 -> {
				input as ActiveConnection
				viewModel.showContentFragment()
				Unit
			}

			1 -> {
				val knownCameras: List<StoredCamera> = input as List<StoredCamera>
				val analyticsTracker = viewModel.analyticsTracker
				// Each stored camera becomes one label, copied into an ArrayList for the list
				// property. The count is sent as a separate string property, so three cameras give
				// "3" and an empty list gives "0" with an empty label list.
				val cameraLabels = knownCameras.map { CameraAnalytics.describe(it) }
				analyticsTracker.setUserProperty(ListUserProperty("known-cameras", ArrayList(cameraLabels)))
				val cameraCount: String = knownCameras.size.toString()
				val countProperty: StringUserProperty = StringUserProperty("numberOfKnownCameras", cameraCount)
				viewModel.analyticsTracker.setUserProperty(countProperty)
				Unit
			}

			2 -> {
				val view: ScaffoldView = input as ScaffoldView
				val activity = view as ScaffoldActivity
				// bottom sheet collapsed (4) or hidden (5)
				if (activity.sheetBehavior.state == 4 || activity.sheetBehavior.state == 5) {
					viewModel.deliverToView { it.requestSheetState(SheetState.ANCHORED) }
				}
				Unit
			}

			3 -> {
				val view: ScaffoldView = input as ScaffoldView
				(viewModel.connectionManager as CameraConnectionController).reconnect()
				val activity = view as ScaffoldActivity
				if (activity.sheetBehavior.state == 4
					|| activity.sheetBehavior.state == 5
				) {
					activity.binding.sheet.post(ScaffoldTask(activity, 4))
				}
				Unit
			}

			4 -> {
				val recentConnections: List<RecentConnection> = input as List<RecentConnection>
				val connectedWifi: WifiConnectedState? =
					(viewModel.wifiMonitor as WifiStateMonitor).state as? WifiConnectedState
				var stillConnected: Boolean = false
				if (connectedWifi != null) {
					// False when the device is not on Wi-Fi. Otherwise it is true only if some
					// recent connection's camera name equals the current SSID, so an SSID matching
					// neither of two stored names gives false.
					stillConnected = !recentConnections.isEmpty() && recentConnections.any { connection: RecentConnection ->
						connection.cameraName == connectedWifi.ssid
					}
				}
				AppLogger.log("Probably still connected to camera wifi = " + stillConnected)
				viewModel.deliverToView(LocationSettingsAction(stillConnected, 1))
				Unit
			}

			5 -> {
				input as List<*>
				val connectivityMonitor = viewModel.connectivityMonitor
				val networkCallback = viewModel.networkCallback
				try {
					// Unregistering a callback that is not registered throws
					// IllegalArgumentException, which is swallowed. Calling this branch before any
					// registration, or twice, therefore does not fail.
					connectivityMonitor.connectivityManager.unregisterNetworkCallback(networkCallback)
				} catch (e: IllegalArgumentException) {
					// the callback was not registered
				}
				Unit
			}

			6 -> {
				val view: ScaffoldView = input as ScaffoldView
				val sharedPreferences: SharedPreferences =
					(viewModel.galleryRepository as SettingsPreferences).sharedPreferences
				val editor = sharedPreferences.edit()
				// apply() writes to disk asynchronously, but the cleared flag is in the
				// preferences in memory before the activity starts.
				editor.putBoolean("should_show_whats_new", false)
				editor.apply()
				val context = view as ScaffoldActivity
				val intent = Intent(context, WhatsNewActivity::class.java).putExtra("analytics_source", "App")
				context.startActivity(intent)
				Unit
			}

			else -> {
				val state: ActiveConnection = input as ActiveConnection
				if (state is ConnectedState) {
					// The guard makes the battery watch and sheet collapse run only for the first
					// ConnectedState until a disconnect clears it. The permission flags below are
					// set on every ConnectedState.
					if (!(viewModel.hasPendingDisconnect)) {
						viewModel.hasPendingDisconnect = true
						AppLogger.log("Connection established")
						if (viewModel.currentConnection is ConnectionStateSource) {
							val cameraDiscoverer = viewModel.cameraDiscoverer
							// The battery stream starts with a synthetic BATTERY_LEVEL_CHANGED
							// event, so a level is read right away, and then follows the camera's
							// own battery events. CompositeMapper turns each event into an Int
							// level.
							val batteryEvents =
								(cameraDiscoverer.preferences as CameraConnection).events().filter(CameraMediaActions.BATTERY_LEVEL_CHANGED)
							// The subscription is kept in navigationJob so the disconnect branch
							// can dispose it. Levels 50, 50, 9, 8 leave distinctUntilChanged as
							// 50, 9, 8, the filter keeps 9 and 8, and take(1) reports only 9
							// before completing.
							viewModel.navigationJob =
								Observable
									.mergeArray(
										Single
											.just(
												Event(
													EventType.BATTERY_LEVEL_CHANGED,
													null,
													null,
												),
											).toObservable(),
										batteryEvents,
									).map(
										CompositeMapper(
											7,
											cameraDiscoverer,
										),
									).distinctUntilChanged()
									// Only a low level, 0 to 10 percent, is reported.
									.filter { level: Int -> level in 0..10 }
									.take(1)
									.subscribeBy(
										onError = defaultErrorHandler(),
										onNext = { level: Int -> cameraDiscoverer.timeSource.handle(CameraBatteryLowEvent(level)) },
									)
						}
						viewModel.deliverToView { it.requestSheetState(SheetState.COLLAPSED) }
					}
					val permissionHandler = viewModel.permissionHandler
					permissionHandler.flagL = false
					permissionHandler.flagK = true
				} else if (state != DisconnectedState) {
					throw NoWhenBranchMatchedException()
				} else {
					// Clearing the guard lets the next ConnectedState set up a new battery watch.
					// Disposing ends the old watch if it has not already completed.
					viewModel.hasPendingDisconnect = false
					viewModel.navigationJob?.dispose()
					viewModel.navigationJob = null
					val cameraMetaInfo: CameraMetaInfo? =
						viewModel.currentConnection?.camera?.connectedCamera
					// Manual means a camera object exists and has not flagged connectionLost. A
					// camera with connectionLost false gives true; connectionLost true, or no
					// camera, gives false.
					val isManual =
						(viewModel.currentConnection?.camera != null) && !(viewModel.currentConnection
							?.camera
							?.connectionLost == true)
					AppLogger.log("Connection lost, manual=" + isManual)
					val connectionFactory = viewModel.connectionFactory
					val permissionHandler = viewModel.permissionHandler
					// A manual disconnect clears pendingConnect and the camera metadata, then
					// hands a kind 2 handler to the view. A lost connection instead logs
					// analytics, sets pendingConnect and hands over a kind 3 handler, which
					// reconnects.
					if (isManual) {
						permissionHandler.flagK = false
						permissionHandler.flagL = false
						permissionHandler
							.dynamics
							.onNext(true)
						connectionFactory.pendingConnect = false
						viewModel.currentConnection?.camera?.connectedCamera = null
						viewModel.deliverToView(ConnectionStateHandler(
								viewModel,
								2,
							),
						)
					} else {
						permissionHandler.flagK = false
						permissionHandler.flagL = false
						permissionHandler.flagN = false
						permissionHandler.flagM = true
						permissionHandler
							.dynamics
							.onNext(false)
						if (cameraMetaInfo != null) {
							val knownCamera = cameraMetaInfo.toModelFromCode()
							var connectionType: Any? = null
							val connection = viewModel.currentConnection?.camera
							if (connection != null) {
								connectionType = connection.connectionType
							}
							// connectionType stays null when there is no camera connection; it is
							// added next to the camera's analytics properties.
							val properties =
								CameraAnalytics.properties(knownCamera) + mapOf("connectionType" to connectionType)
							val event = AnalyticsEvent("Connection lost", properties)
							viewModel.analyticsTracker.logEvent(event)
						}
						connectionFactory.pendingConnect = true
						viewModel.deliverToView(ConnectionStateHandler(
								viewModel,
								3,
							),
						)
					}
					// Both paths reset the camera session and the gallery signals, then register
					// the network callback for internet-capable networks, which kind 5
					// unregisters.
					viewModel.cameraSession.reset()
					viewModel.gallerySettings.signals.onNext(PreferenceSignal.Reset)
					val connectivityMonitor = viewModel.connectivityMonitor
					val networkCallback = viewModel.networkCallback
					val request =
						NetworkRequest
							.Builder()
							.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
							.build()
					connectivityMonitor.connectivityManager.registerNetworkCallback(request, networkCallback)
				}
				Unit
			}
		}
}
