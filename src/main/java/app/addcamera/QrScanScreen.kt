package app.addcamera

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import app.ble.AddCameraFlowPresenter
import app.ble.QrCameraPermissionState
import app.ble.QrScannerState
import camera.CameraModel
import app.camera.util.requestCameraPermission
import app.camera.util.toDisplayModelFromFamily
import app.permissions.LocationPermission
import app.permissions.PermissionScope
import app.util2.CameraInfoMapper

abstract class QrScanScreen(val presenter: AddCameraFlowPresenter, val selectedCamera: CameraModel, val analytics: AnalyticsTracker, name: String, parent: AddCameraFlow) :
    FlowScreen(name, parent) {
    var listener2: Hd.i_2? = null
    var permissionAsked: Boolean = false
    var permissionState: PermissionScope = PermissionScope.DENIED
    val looks = ae.d_2()
    var scannedBssid: String? = null
    var scannedPassword: String? = null
    var scannedSsid: String? = null

    override fun start() {
        super.start()
        // A granted permission always wins. SILENTLY_DENIED persists across restarts only while
        // permission is still not granted; every other state resets to DENIED.
        val newPermissionState = when {
            presenter.permissionChecker.isGranted(LocationPermission.Camera) -> PermissionScope.GRANTED
            permissionState == PermissionScope.SILENTLY_DENIED -> PermissionScope.SILENTLY_DENIED
            else -> PermissionScope.DENIED
        }
        permissionState = newPermissionState
        // Set again on every start so the permission result is routed to this screen.
        presenter.onCameraPermissionResult = QrScanCallback(this, 2)
    }

    fun showPermissionScreen() {
        push(
            FlowStep(
                "qr permissions",
                QrCameraPermissionState(
                    QrScanAction(this, 3),
                    permissionState == PermissionScope.SILENTLY_DENIED,
                ),
                null,
                null,
                QrScanAction(this, 4),
                QrScanAction(this, 0),
                0,
            ),
        )
    }

    fun showScanner() {
        // Saved before the permission check, so the denied path also records the camera.
        presenter.saveLastConnectingCamera(selectedCamera.toDisplayModelFromFamily())
        when (permissionState) {
            PermissionScope.GRANTED -> {
                push(
                    FlowStep(
                        "qr scanner",
                        QrScannerState(QrScanCallback(this, 0)).apply {
                            enabled = true
                        },
                        QrScanCallback(this, 1),
                        QrScanAction(this, 1),
                        QrScanAction(this, 2),
                        null,
                        0,
                    ),
                )
                val display = selectedCamera.toDisplayModelFromFamily()
                analytics.logEvent(
                    AnalyticsEvent("QR Scanner displayed", CameraInfoMapper.modelProperties(display)),
                )
            }

            else -> {
                // The first attempt asks the system directly. Later attempts in this screen's
                // lifetime show the in-app permission step instead.
                if (permissionAsked) {
                    showPermissionScreen()
                } else {
                    permissionAsked = true
                    presenter.requestCameraPermission(AuthorizationResponse(10))
                }
            }
        }
    }

    fun trackQrCodeScanned() {
        val model = selectedCamera.toDisplayModelFromFamily()
        analytics.logEvent(
            AnalyticsEvent(
                name = "QR Code scanned",
                mapOf("valid" to false, "includedBSSID" to false) +
                    CameraInfoMapper.modelProperties(model),
            ),
        )
    }
}
