/*
 * Runs the QR-scanning part of adding a camera: it tracks camera permission and pushes either a
 * scanner step or a permission step onto its own flow stack. start refreshes permissionState from
 * the presenter's permission checker and installs this screen's permission-result callback on the
 * presenter; showScanner then branches on that state. The system permission prompt is requested at
 * most once per instance, after which the in-app permission step is shown instead.
 */
package app.addcamera

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import app.ble.AddCameraFlowPresenter
import app.ble.QrCameraPermissionState
import app.ble.QrScannerState
import android.Manifest
import app.base.deliverToView
import camera.CameraModel
import app.permissions.LocationPermission
import app.permissions.PermissionScope
import app.camera.util.toDisplayModelFromFamily
import app.util2.properties
import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.disposables.Disposable

abstract class QrScanScreen(val presenter: AddCameraFlowPresenter, val selectedCamera: CameraModel, val analytics: AnalyticsTracker, name: String, parent: AddCameraFlow) :
    FlowScreen(name, parent) {
    var qrSubscription: Disposable? = null
    var permissionAsked: Boolean = false
    var permissionState: PermissionScope = PermissionScope.DENIED
    val scanEvents: PublishRelay<String> = PublishRelay.create()
    var scannedBssid: String? = null
    var scannedPassword: String? = null
    var scannedSsid: String? = null

    override fun start() {
        super.start()
        // Granted permission wins; a previous SILENTLY_DENIED state is kept while permission is
        // still missing, and anything else becomes DENIED.
        val newPermissionState = when {
            presenter.permissionChecker.isGranted(LocationPermission.Camera) -> PermissionScope.GRANTED
            permissionState == PermissionScope.SILENTLY_DENIED -> PermissionScope.SILENTLY_DENIED
            else -> PermissionScope.DENIED
        }
        permissionState = newPermissionState
        // Replaced on each start, so permission results reach the screen most recently started.
        presenter.onCameraPermissionResult = ConnectionCallbacks(this, 2)
    }

    /**
     * The step's state gets a flag that is true only when permission was silently denied, and
     * invokers 3, 4 and 0 of this screen as its handlers.
     */
    fun showPermissionScreen() {
        push(
            FlowStep(
                "qr permissions",
                QrCameraPermissionState(
                    PermissionActionInvoker(this, 3),
                    permissionState == PermissionScope.SILENTLY_DENIED,
                ),
                null,
                null,
                PermissionActionInvoker(this, 4),
                PermissionActionInvoker(this, 0),
                0,
            ),
        )
    }

    fun showScanner() {
        // Saved before the permission check, so it is recorded even when the scanner is not shown.
        presenter.saveLastConnectingCamera(selectedCamera.toDisplayModelFromFamily())
        when (permissionState) {
            PermissionScope.GRANTED -> {
                push(
                    FlowStep(
                        "qr scanner",
                        QrScannerState(ConnectionCallbacks(this, 0)).apply {
                            enabled = true
                        },
                        ConnectionCallbacks(this, 1),
                        PermissionActionInvoker(this, 1),
                        PermissionActionInvoker(this, 2),
                        null,
                        0,
                    ),
                )
                // Tracked only when the scanner step is actually pushed.
                analytics.track(AnalyticsEvent("QR Scanner displayed", selectedCamera.properties()))
            }

            else -> {
                // The first attempt without permission asks the system; every later one pushes the
                // permission step. The presenter's view is cast to AddCameraActivity, so a view of
                // another type throws ClassCastException.
                if (permissionAsked) {
                    showPermissionScreen()
                } else {
                    permissionAsked = true
                    presenter.deliverToView { (it as AddCameraActivity).requestPermissions(arrayOf(Manifest.permission.CAMERA), 1019) }
                }
            }
        }
    }

    /**
     * Reports a QR scan with both flags false, combined with the selected camera's properties.
     */
    fun trackQrCodeScanned() {
        analytics.track(
            AnalyticsEvent(
                "QR Code scanned",
                mapOf("valid" to false, "includedBSSID" to false) + selectedCamera.properties(),
            ),
        )
    }
}
