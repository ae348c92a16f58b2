/*
 * Holds the discovery screen's data, which are the found cameras and an optional selection, plus
 * callbacks for continuing, QR pairing, choosing and dismissing.
 */
package app.ble

import camera.CameraModel
import app.camera.state.BluetoothCamera
import app.camera.state.DiscoveredCamera

/**
 * The dismiss callback takes a nullable camera, so a dismissal may pass no choice.
 */
internal data class BleDiscovery(
    val camera: CameraModel,
    val selectedBleCamera: BluetoothCamera?,
    val discoveredCamerasUi: List<DiscoveredCamera>,
    val onContinueClicked: () -> Unit,
    val onOtherCameraClicked: () -> Unit,
    val onPairViaQRCode: () -> Unit,
    val onOtherCameraDialogDismiss: (DiscoveredCamera?) -> Unit,
    val showOtherCameras: Boolean,
    val onCameraSelected: (bleCamera: DiscoveredCamera) -> Unit,
    val isCameraMigrationFlow: Boolean,
) : ScreenState()
