package app.addcamera

import app.ble.AddCameraFlowPresenter
import app.ble.WiFiConnect
import app.camera.connection.SavedCameraConnection
import analytics4.AnalyticsTracker
import io.reactivex.rxjava3.disposables.Disposable
import id.CameraModel2

/**
 * The connect step that AddCameraFlow pushes after a camera was added: it connects the added
 * camera and finishes, whatever the outcome, so the flow goes on to "camera added".
 */
class CameraConnectionAction(
    val presenter: AddCameraFlowPresenter,
    val camera: SavedCameraConnection,
    val selectedCamera: CameraModel2,
    flow: AddCameraFlow,
    val analytics: AnalyticsTracker
) : FlowScreen("WifiConnection", flow) {

    var connectDisposable: Disposable? = null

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
