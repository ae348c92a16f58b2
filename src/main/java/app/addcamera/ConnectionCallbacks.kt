package app.addcamera

import analytics4.AnalyticsEvent
import app.ble.WifiConfig
import app.camera.connection.CameraMetaInfo
import app.camera.connection.ScanResultMapper
import app.camera.connection.WifiConnection
import app.camera.dispatch.DeferredTask
import app.camera.util.DialogLauncher
import app.camera.util.WifiUrlBuilder
import app.camera.util.toSdkCamera
import app.permissions.PermissionScope
import app.qr.QrStepMapper
import app.rx.functions.Callbacks
import app.rx.observable.PeekSource
import app.rx.observable.SourceWrapper
import app.util2.CameraInfoMapper
import logging.AppLogger

import java.util.Date

class ConnectionCallbacks(
    val presenter: QrScanScreen,
    val kind: Int
) : Function1<Any, Unit> {

    override fun invoke(p1: Any) {
        when (kind) {
            0 -> {
                val userName = p1 as String
                // Kind 0 pushes the scanned text into scanEvents, which the kind 1 chain
                // subscribes to.
                presenter.scanEvents.accept(userName)
                return
            }
            1 -> {
                p1 as FlowStep
                val presenter = this.presenter
                val events = presenter.scanEvents
                // Scan events are mapped, filtered to ScannedQrCode and turned into WifiConfig.
                // Each of the three peek handlers runs before its flatMap stage.
                val relaySource = SourceWrapper(events, 2)
                val connectionStream = SourceWrapper(relaySource, 1)
                    .map(ScanResultMapper(5, presenter))
                    .ofType(ScannedQrCode::class.java)
                    .map(WifiConfigMapper.instance)
                val m1 = CameraActionHandler2(presenter, 0)
                val m2 = CameraActionHandler2(presenter, 1)
                val m3 = CameraActionHandler2(presenter, 2)

                val noOpError = Callbacks.NO_OP_CONSUMER
                val noOpComplete = Callbacks.NO_OP_ACTION

                val stream1 = PeekSource(connectionStream, m1, noOpError, noOpComplete)
                    .flatMap(QrStreamSteps.primary)
                val stream2 = PeekSource(stream1, m2, noOpError, noOpComplete)
                    .flatMap(QrStreamSteps.secondary)
                val stream3 = PeekSource(stream2, m3, noOpError, noOpComplete)
                    .flatMap(QrStepMapper(5, presenter))

                val handledStream = ScreenState(11)
                val onError = ConnectionCallbacks(presenter, 3)
                // Kind 3 is the WifiConfig branch of this class.
                presenter.qrSubscription = DialogLauncher.subscribeObservable(stream3, handledStream, onError, 2)
                return
            }
            2 -> {
                val state = p1 as PermissionScope
                presenter.permissionState = state

                val stepId = presenter.topScreen()?.name
                if (stepId == "qr permissions") {
                    if (presenter.permissionState == PermissionScope.GRANTED) {
                        presenter.pop()
                        presenter.continueFlow()
                    } else {
                        presenter.pop()
                        presenter.showPermissionDenied()
                    }
                } else if (stepId == "wifi instructions" || stepId == "ble instructions") {
                    presenter.continueFlow()
                }
                return
            }
            else -> {
                val config = p1 as WifiConfig
                presenter.scannedSsid = config.ssid
                presenter.scannedPassword = config.key
                // An invalid BSSID leaves any earlier presenter.scannedBssid in place; it is not
                // cleared.
                if (config.hasValidBssid()) {
                    presenter.scannedBssid = config.bssid
                } else {
                    AppLogger.debug("Wifi qr code doesn't contain a valid BSSID")
                }
                // Both values must be non-null after the assignment above, or
                // IllegalArgumentException is thrown.
                val ssid = presenter.scannedSsid ?: throw IllegalArgumentException("Required value was null.")
                val password = presenter.scannedPassword ?: throw IllegalArgumentException("Required value was null.")

                val cameraState = presenter.presenter
                val wifiUrl = WifiUrlBuilder.build(cameraState.context, ssid, password)
                val meta = CameraMetaInfo(null, presenter.selectedCamera, Date(), null, null, null, null, false, false, null, null, null, null, null, 524281)
                val undefinedType = presenter.selectedCamera.toSdkCamera()
                val info = CameraInfoMapper.sdkCameraProperties(undefinedType)

                val event = AnalyticsEvent("Camera Wifi added", info)
                presenter.analytics.track(event)

                val bssid = presenter.scannedBssid
                val nav = WifiConnection(meta, ssid, wifiUrl, bssid)
                // The save result is delivered on the camera state's scheduler. DeferredTask kind
                // 4 receives the same WifiConnection.
                val dialog = cameraState.cameraRepository.saveWifi(nav).deliverOn(cameraState.scheduler)

                DialogLauncher.subscribeCompletable(dialog, null, DeferredTask(4, presenter, nav), 1)
                return
            }
        }
    }
}
