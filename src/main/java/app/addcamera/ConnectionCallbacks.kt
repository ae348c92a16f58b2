/*
 * Handles the QR part of the add-camera flow as one callback type whose kind picks the job. Kind 0
 * feeds a scanned string into presenter.scanEvents, and kind 1 subscribes the scan pipeline to
 * those events. Kind 2 reacts to a permission result for the QR steps, and any other kind, used as
 * the pipeline's onNext with 3, saves a scanned Wi-Fi camera. scannedCode() answers the app link
 * and client-mode codes with a dialog and ends the scan subscription. A saved Wi-Fi camera ends
 * the flow with its WifiConnection.
 */
package app.addcamera

import analytics4.AnalyticsEvent
import android.app.AlertDialog
import app.ble.WifiConfig
import app.camera.connection.CameraMetaInfo
import app.camera.connection.WifiConnection
import app.base.deliverToView
import app.permissions.PermissionScope
import app.util2.properties
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity
import io.reactivex.rxjava3.kotlin.subscribeBy
import logging.AppLogger
import java.util.Date

class ConnectionCallbacks(
    val presenter: QrScanScreen,
    val kind: Int
) : Function1<Any, Unit> {

    override fun invoke(value: Any) {
        when (kind) {
            // The value is the raw scanned text. It is only processed while the subscription built
            // by kind 1 is live.
            0 -> {
                val userName = value as String
                presenter.scanEvents.accept(userName)
                return
            }
            1 -> {
                value as FlowStep
                val presenter = this.presenter
                // scannedCode() results that are not ScannedQrCode, the app link and client-mode
                // markers, are dropped by ofType, so only Wi-Fi codes reach WifiConfigMapper.
                val events = presenter.scanEvents
                // Scan events are mapped, filtered to ScannedQrCode and turned into WifiConfig.
                // Each QrScanConsumer runs before the filter that follows it.
                val connectionStream = events
                    .map { qrContent -> scannedCode(presenter, qrContent) }
                    .ofType(ScannedQrCode::class.java)
                    .map(WifiConfigMapper)
                    .doOnNext(QrScanConsumer(presenter, 0))
                    .filter(WifiConfigPredicate.NOT_LUX_MODEL)
                    .doOnNext(QrScanConsumer(presenter, 1))
                    .filter(WifiConfigPredicate.CONFIG_USABLE)
                    .doOnNext(QrScanConsumer(presenter, 2))

                // Replaces qrSubscription. Once an error has been logged the stream has ended, and
                // no further scans are handled until kind 1 runs again.
                presenter.qrSubscription = connectionStream.subscribeBy(
                    onError = { AppLogger.logError(it, "QR code scanning failed") },
                    onNext = ConnectionCallbacks(presenter, 3),
                )
                return
            }
            2 -> {
                val state = value as PermissionScope
                presenter.permissionState = state

                // On "qr permissions" the step is popped and replaced by the scanner or by a new
                // permission screen. On either instructions step the scanner goes on top without a
                // pop. On any other step only the scope is stored.
                val stepId = presenter.topScreen()?.name
                if (stepId == "qr permissions") {
                    if (presenter.permissionState == PermissionScope.GRANTED) {
                        presenter.pop()
                        presenter.showScanner()
                    } else {
                        presenter.pop()
                        presenter.showPermissionScreen()
                    }
                } else if (stepId == "wifi instructions" || stepId == "ble instructions") {
                    presenter.showScanner()
                }
                return
            }
            else -> {
                // Reached with kind 3 from the pipeline, and with any other kind not listed above.
                val config = value as WifiConfig
                presenter.scannedSsid = config.ssid
                presenter.scannedPassword = config.key
                // An invalid BSSID leaves any earlier presenter.scannedBssid in place; it is not
                // cleared.
                if (config.hasValidBssid()) {
                    presenter.scannedBssid = config.bssid
                } else {
                    AppLogger.debug("Wifi qr code doesn't contain a valid BSSID")
                }
                // A null ssid or key throws IllegalArgumentException before anything is tracked or
                // stored. Inside the pipeline's onNext, that throw reaches its onError and is
                // logged.
                val ssid = presenter.scannedSsid ?: throw IllegalArgumentException("Required value was null.")
                val password = presenter.scannedPassword ?: throw IllegalArgumentException("Required value was null.")

                val cameraState = presenter.presenter
                // Only the model and the current time are set; no name or firmware version is
                // given.
                val meta = CameraMetaInfo(cameraModel = presenter.selectedCamera, lastConnection = Date())
                val info = presenter.selectedCamera.properties()

                val event = AnalyticsEvent("Camera Wifi added", info)
                presenter.analytics.track(event)

                val bssid = presenter.scannedBssid
                val nav = WifiConnection(meta, ssid, password, bssid)
                // The saved camera is the one the next step connects to.
                val dialog = cameraState.deviceConnector.storeCamera(nav).observeOn(cameraState.scheduler)

                // Only a completed save finishes the flow with the connection. A failure is logged
                // and nothing else happens.
                dialog.subscribeBy(
                    onError = { AppLogger.logError(it, "Saving the scanned Wi-Fi camera failed") },
                    onComplete = { presenter.finishWithResult(nav) },
                )
                return
            }
        }
    }

    /**
     * The scanned text as a QR code: the app's own page link and a client-mode code are answered
     * with a dialog and end scanning; any other text is a camera's Wi-Fi code.
     */
    private fun scannedCode(screen: QrScanScreen, qrContent: String): Any {
        AppLogger.debug("QR code scanned with String:\n$qrContent")
        // The app-link code needs an exact match, while client-mode codes need only the prefix.
        val (eventName, titleRes, messageRes, result) = when {
            // Each list holds the event name, title, message and result in destructuring order.
            // Its elements are typed Any, hence the casts below.
            qrContent == "http://photos-app.example" ->
                listOf("Scanned App-Link Code", R.string.qr_app_link_scanned_title, R.string.qr_app_link_scanned_desc, LeicaAppPageLink.INSTANCE)
            qrContent.startsWith("DEVICE-NAME:") ->
                listOf("Client Mode QR Code scanned", R.string.qr_client_mode_scanned_title, R.string.qr_client_mode_scanned_desc, ClientModeQrCode)
            else -> return ScannedQrCode(qrContent)
        }
        screen.analytics.track(AnalyticsEvent(eventName as String, screen.selectedCamera.properties()))
        // This runs inside the pipeline's map, so disposing qrSubscription stops the current scan
        // stream. Later scans wait for kind 1 to subscribe again.
        screen.qrSubscription?.dispose()
        screen.presenter.deliverToView { view ->
            // The dialog cannot be cancelled, so only the positive button closes it.
            AlertDialog.Builder(view as AddCameraActivity, R.style.AlertDialogTheme_Download)
                .setTitle(titleRes as Int)
                .setMessage(messageRes as Int)
                .setCancelable(false)
                .setPositiveButton(R.string.button_ok, null)
                .show()
        }
        return result!!
    }
}
