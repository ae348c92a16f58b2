/*
 * Receives one value and handles it as the caseIndex says: case 1 takes a PermissionScope, 2 a
 * Boolean, 3 a nullable DiscoveredCamera, 4 a DiscoveredCamera, 5 a FlowStep and 6 a Throwable. A
 * value of another type throws ClassCastException at the cast, and an index with no case does
 * nothing. Cases 1 and 2 store the new state on the presenter. They then either recheck
 * permissions or resolve the permission or disabled screen on top. Case 5 starts discovery and
 * feeds results into the step, and it routes scan errors into case 6, which clears the selection
 * and picks the screen to show.
 */
package app.addcamera

import analytics4.AnalyticsEvent
import app.ble.AdvertisementMapper
import app.ble.BleDiscovery
import app.camera.state.CameraStatus
import app.camera.state.DiscoveredCamera
import com.evrerex.bluetooth.BluetoothIsOffException
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import com.polidea.rxandroidble3.exceptions.BleScanException
import extensions.cameraFamily
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.subscribeBy
import logging.AppLogger
import app.permissions.PermissionScope
import app.util2.properties

class AddCameraCallback(val flow: BluetoothConnectionPresenter, val caseIndex: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (caseIndex) {
            1 -> {
                val result = value as PermissionScope
                flow.bluetoothPermission = result
                // With no step on top the name is null, which matches neither screen, so
                // checkPermissionState runs.
                val topName = flow.topScreen()?.name
                // While a permission screen is on top, it is popped. Discovery starts only if
                // the Bluetooth permission was granted; otherwise the Bluetooth denied screen is
                // shown.
                if (topName != "ble permission denied" && topName != "ble permission request") {
                    flow.checkPermissionState()
                } else {
                    flow.pop()
                    if (result == PermissionScope.GRANTED) {
                        flow.startDiscovery()
                    } else {
                        flow.showBluetoothDenied()
                    }
                }
            }
            2 -> {
                val enabled = value as Boolean
                flow.bluetoothEnabled = enabled
                // The disabled screen is popped either way. If Bluetooth is still off it is pushed
                // again, so the user stays on it.
                if (flow.topScreen()?.name == "bluetooth disabled") {
                    flow.pop()
                    if (enabled) {
                        flow.startDiscovery()
                    } else {
                        flow.showBluetoothDisabled()
                    }
                } else {
                    flow.checkPermissionState()
                }
            }
            3 -> {
                val device = value as DiscoveredCamera?
                if (device != null) {
                    // A null value closes the other-cameras sheet without changing the selection.
                    BluetoothConnectionPresenter.currentDiscovery(flow).onCameraSelected(device)
                } else {
                    flow.topScreen()!!.setResult(BluetoothConnectionPresenter.currentDiscovery(flow).copy(showOtherCameras = false))
                }
            }
            4 -> {
                val device = value as DiscoveredCamera
                // pendingCamera is set before the copy, so selectedBleCamera shows the new choice
                // when connect() starts.
                flow.pendingCamera = device.bluetoothCamera
                flow.topScreen()!!.setResult(BluetoothConnectionPresenter.currentDiscovery(flow).copy(selectedBleCamera = flow.pendingCamera))
                flow.connect()
            }
            5 -> {
                val step = value as FlowStep
                // Any earlier scan is disposed first, so only one subscription writes devices and
                // pendingCamera. The old results and choice are cleared before the step is reset.
                flow.scanSubscription?.dispose()
                flow.devices = emptyList()
                flow.pendingCamera = null
                // The step shows no selected camera until the first scan result arrives.
                step.setResult(BluetoothConnectionPresenter.currentDiscovery(flow).copy(selectedBleCamera = null))
                val camera = flow.selectedCamera
                flow.analytics.track(AnalyticsEvent("BLE Discovery started", camera.properties()))
                val presenter = flow.presenter
                // When Bluetooth is off, no scan starts. The error goes to case 6, which shows the
                // Bluetooth disabled screen.
                val discovery: Observable<List<DiscoveredCamera>> = if (!presenter.bluetoothStateMonitor.isBluetoothEnabled()) {
                    Observable.error<List<DiscoveredCamera>>(BluetoothIsOffException)
                } else {
                    // The cameras of the chosen model's family that advertise their pairing mode.
                    val family = camera.cameraFamily()
                    // Each list from scan(true) is cast; filterIsInstance drops items that are not
                    // AdvertisementData before the family and Pairable filter.
                    val scanner = presenter.cameraScanner
                    (scanner.connector.scan(true) as Observable<*>)
                        .map<List<DiscoveredCamera>> { advertisements ->
                            val ofFamily = (advertisements as List<*>).filterIsInstance<AdvertisementData>()
                                .filter { it.cameraModel.cameraFamily() == family && it.cameraState == CameraStatus.Pairable }
                            // The mapper's result is cast unchecked, so a wrong element type would
                            // fail only when a camera is read.
                            @Suppress("UNCHECKED_CAST")
                            AdvertisementMapper.mapToDiscoveredCameras(scanner, ofFamily) as List<DiscoveredCamera>
                        }
                        .observeOn(presenter.scheduler)
                        // A repeated advertisement of the same cameras (a new discovery time only) leaves the step as it is.
                        .distinctUntilChanged { cameras -> cameras.map { it.bluetoothCamera } }
                }
                // The subscription is kept in scanSubscription so a later discovery and
                // AddCameraAction case 6 can dispose it. Errors reach case 6 of this class.
                flow.scanSubscription = discovery.subscribeBy(onError = AddCameraCallback(flow, 6), onNext = { cameras: List<DiscoveredCamera> ->
                    // The list replaces the one shown; the first camera found is offered until
                    // the user picks another.
                    flow.devices = cameras
                    if (flow.pendingCamera == null) {
                        // Example: with nothing chosen and cameras [A, B] found, A's
                        // bluetoothCamera is chosen; a later list [B] keeps A chosen.
                        flow.pendingCamera = cameras.firstOrNull()?.bluetoothCamera
                    }
                    step.setResult((step.result as BleDiscovery).copy(selectedBleCamera = flow.pendingCamera, discoveredCamerasUi = cameras))
                })
            }
            6 -> {
                val error = value as Throwable
                AppLogger.logError(error, "Bluetooth discovery failed!")
                // A failed scan clears the selection and list, so no stale camera stays chosen.
                flow.pendingCamera = null
                flow.devices = emptyList()
                // BluetoothIsOffException, and a BleScanException whose reason is
                // BLUETOOTH_DISABLED, both lead to the disabled screen. Any other error, such as a
                // BleScanException with another reason, shows the error screen.
                if (error !is BluetoothIsOffException && (error !is BleScanException || error.reason != BleScanException.BLUETOOTH_DISABLED)) {
                    flow.showBluetoothError(error)
                } else {
                    flow.showBluetoothDisabled()
                }
            }
        }
    }
}
