package app.addcamera

import app.ble.AddCameraFlowPresenter
import app.ble.WiFiConnect
import app.camera.connection.CameraConnection2
import analytics4.AnalyticsTracker
import Hd.DisposableSubscription
import id.CameraModel2

class WifiConnectionItem(
    private val presenter: AddCameraFlowPresenter,
    private val cameraConnection: CameraConnection2,
    private val selectedCamera: CameraModel2,
    flow: AddCameraFlow,
    private val analytics: AnalyticsTracker
) : FlowScreen("WifiConnection", flow) {

    var item: DisposableSubscription? = null

    override fun start() {
        super.start()
        // The connecting step is pushed only onto an empty stack, so starting again keeps the
        // steps already shown.
        if (topScreen() == null) {
            push(
                FlowStep(
                    "camera connecting",
                    WiFiConnect(selectedCamera),
                    CameraConnectionStep(this, 0),
                    DisposableInvoker(this, 0),
                    DisposableInvoker(this, 1),
                    null,
                    0
                )
            )
        }
    }
}
