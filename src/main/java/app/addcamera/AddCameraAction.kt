/*
 * Turns a case index into one action on a BluetoothConnectionPresenter, run when the object is
 * invoked. The fifteen cases cover requesting the Bluetooth and location permissions, refreshing
 * the cached state, opening system screens, starting pairing, showing the other-cameras sheet,
 * disposing subscriptions and playing the model animation. Case 14 is the gate to discovery. It
 * either starts discovery or pushes a permission step whose action is another AddCameraAction with
 * index 0 or 7, so instances hand control to each other.
 */
package app.addcamera

import analytics4.AnalyticsEvent
import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.provider.Settings
import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity
import app.base.deliverToView
import logging.AppLogger
import app.permissions.LocationMode
import app.permissions.PermissionScope
import app.ble.BleLocationPermissionRequest
import app.ble.BlePermissionRequest
import app.util2.properties

/**
 * caseIndex selects one action on the BluetoothConnectionPresenter. Any index not listed runs the else branch.
 */
class AddCameraAction(val flow: BluetoothConnectionPresenter, val caseIndex: Int) : () -> Any {
    override fun invoke(): Any {
        val f = flow
        when (caseIndex) {
            0 -> {
                // Only SILENTLY_DENIED skips the system request and shows the denied screen; any
                // other scope, a plain denial included, asks again.
                if (f.bluetoothPermission == PermissionScope.SILENTLY_DENIED) {
                    f.showBluetoothDenied()
                } else {
                    // 1585 is the request code that comes back with the permission result.
                    f.presenter.deliverToView {
                        (it as AddCameraActivity).requestPermissions(
                            arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN), 1585
                        )
                    }
                }
            }
            1 -> {
                val presenter = f.presenter
                // Both flags are read fresh from the presenter, so checkPermissionState works on
                // current values rather than those cached by earlier callbacks.
                f.locationEnabled = presenter.locationState.isLocationEnabled()
                f.bluetoothEnabled = presenter.bluetoothStateMonitor.isBluetoothEnabled()
                f.checkPermissionState()
            }
            2 -> {
                // The answer comes back through the presenter's Bluetooth listener.
                f.presenter.deliverToView { (it as AddCameraActivity).startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)) }
            }
            3 -> {
                f.analytics.track(AnalyticsEvent("BLE pairing started", f.pendingCamera.properties()))
                // topScreen() must not be null here. The top step's discovery result is replaced
                // by a copy with the other-cameras sheet closed before connecting.
                f.topScreen()!!.setResult(BluetoothConnectionPresenter.currentDiscovery(f).copy(showOtherCameras = false))
                // With no chosen camera, the error screen is shown instead of calling connect().
                if (f.pendingCamera != null) {
                    f.connect()
                } else {
                    f.showBluetoothError(IllegalArgumentException("No bleCamera selected!!!"))
                }
            }
            4 -> {
                AppLogger.debug("OTHER: ${f.devices}")
                f.analytics.track(AnalyticsEvent("Opened Other BLE cameras BottomSheet", emptyMap<String, Any?>()))
                // Opens the sheet by copying the discovery with showOtherCameras = true; case 3
                // and AddCameraCallback case 3 close it again.
                f.topScreen()!!.setResult(BluetoothConnectionPresenter.currentDiscovery(f).copy(showOtherCameras = true))
            }
            5 -> {
                // Pair via QR code.
                f.showScanner()
            }
            6 -> {
                // The safe call makes this a no-op when no scan was started.
                f.scanSubscription?.dispose()
            }
            7 -> {
                if (f.locationPermission == PermissionScope.SILENTLY_DENIED) {
                    f.showLocationDenied()
                } else {
                    f.presenter.requestLocationPermission(null, LocationMode.FOREGROUND, f.locationListener)
                }
            }
            8 -> {
                // Clearing both together lets the next discovery offer its first result again,
                // since AddCameraCallback case 5 only fills pendingCamera while it is null.
                f.pendingCamera = null
                f.devices = emptyList()
            }
            9 -> {
                (f.presenter.view as AddCameraActivity).startModelAnimation { AddCameraAction(f, 14)() }
            }
            10 -> {
                // Pair via QR code.
                f.showScanner()
            }
            11 -> {
                (f.presenter.view as AddCameraActivity).startModelAnimation(f::pop)
                // This is the only case that returns true; every other case reaches return Unit.
                return true
            }
            12 -> {
                f.presenter.deliverToView { (it as AddCameraActivity).startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS)) }
            }
            13 -> {
                f.connectionSubscription?.dispose()
                f.btSubscription?.dispose()
            }
            14 -> {
                // On SDKs that need the Bluetooth permission, only that permission is checked.
                // Otherwise Bluetooth must be on, then location must be granted and enabled.
                // Example: Bluetooth on, location granted but switched off leads to
                // showLocationDenied.
                if (f.sdkVersionProvider.needsBluetoothPermission()) {
                    if (f.bluetoothPermission == PermissionScope.GRANTED) {
                        f.startDiscovery()
                    } else {
                        // The pushed step's action is case 0, which asks for BLUETOOTH_CONNECT and
                        // BLUETOOTH_SCAN.
                        f.push(FlowStep("ble permission request", BlePermissionRequest(f.selectedCamera, AddCameraAction(f, 0)), null, null, null, null, 0))
                    }
                } else if (!f.bluetoothEnabled) {
                    f.showBluetoothDisabled()
                } else if (f.locationPermission == PermissionScope.GRANTED) {
                    if (f.locationEnabled) {
                        f.startDiscovery()
                    } else {
                        f.showLocationDenied()
                    }
                } else {
                    // The pushed step's action is case 7, which requests foreground location or
                    // shows the denied screen.
                    f.push(FlowStep("ble location permission request", BleLocationPermissionRequest(f.selectedCamera, AddCameraAction(f, 7)), null, null, null, null, 0))
                }
            }
        }
        return Unit
    }
}
