package app.addcamera

import analytics4.AnalyticsEvent
import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity
import app.camera.dispatch.CameraActionHandler
import app.base.deliverToView
import location.LocationPermission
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
                if (f.bluetoothPermission == PermissionScope.SILENTLY_DENIED) {
                    f.showBluetoothDenied()
                } else {
                    f.presenter.deliverToView(BluetoothFlowViewAction(7))
                }
            }
            1 -> {
                val presenter = f.presenter
                // Both states are read again before the recheck, so the decision uses current
                // values rather than cached ones.
                f.locationEnabled = presenter.locationState.isLocationEnabled()
                f.bluetoothEnabled = presenter.bluetoothStateMonitor.isBluetoothEnabled()
                f.checkPermissionState()
            }
            2 -> {
                f.presenter.deliverToView(BluetoothFlowViewAction(4))
            }
            3 -> {
                f.analytics.track(AnalyticsEvent("BLE pairing started", f.pendingCamera.properties()))
                // topScreen()!! throws when the stack is empty.
                f.topScreen()!!.setResult(BluetoothConnectionPresenter.currentDiscovery(f).copy(showOtherCameras = false))
                if (f.pendingCamera != null) {
                    f.connect()
                } else {
                    f.showBluetoothError(IllegalArgumentException("No bleCamera selected!!!"))
                }
            }
            4 -> {
                AppLogger.debug("OTHER: ${f.devices}")
                f.analytics.track(AnalyticsEvent("Opened Other BLE cameras BottomSheet", emptyMap()))
                f.topScreen()!!.setResult(BluetoothConnectionPresenter.currentDiscovery(f).copy(showOtherCameras = true))
            }
            5 -> {
                f.retry()
            }
            6 -> {
                f.scanSubscription?.dispose()
            }
            7 -> {
                // A silently denied permission shows the denied screen instead of requesting
                // again.
                if (f.locationPermission == PermissionScope.SILENTLY_DENIED) {
                    f.showLocationDenied()
                } else {
                    f.presenter.requestLocationPermission(LocationPermission, LocationMode.FOREGROUND, f.locationListener)
                }
            }
            8 -> {
                f.pendingCamera = null
                f.devices = emptyList()
            }
            9 -> {
                (f.presenter.view as AddCameraActivity).startModelAnimation { AddCameraAction(f, 14)() }
            }
            10 -> {
                f.retry()
            }
            11 -> {
                (f.presenter.view as AddCameraActivity).startModelAnimation(f::pop)
                // Case 11 returns true; every other case returns Unit.
                return true
            }
            12 -> {
                f.presenter.deliverToView(BluetoothFlowViewAction(1))
            }
            13 -> {
                f.stateSubscription?.dispose()
                f.settingsSubscription?.dispose()
            }
            14 -> {
                // With Bluetooth permissions in use, only that permission gates discovery.
                // Otherwise the order is Bluetooth enabled, then location permission, then
                // location enabled.
                if (f.sdkVersionProvider.needsBluetoothPermission()) {
                    if (f.bluetoothPermission == PermissionScope.GRANTED) {
                        f.startDiscovery()
                    } else {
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
                    f.push(FlowStep("ble location permission request", BleLocationPermissionRequest(f.selectedCamera, AddCameraAction(f, 7)), null, null, null, null, 0))
                }
            }
            15 -> {
                f.presenter.deliverToView(CameraActionHandler(26))
                f.enqueue(CameraActionHandler(27))
            }
            else -> {
                f.presenter.deliverToView(CameraActionHandler(28))
                f.enqueue(CameraActionHandler(29))
            }
        }
        return Unit
    }
}
