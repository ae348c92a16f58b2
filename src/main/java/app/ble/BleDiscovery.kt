package app.ble

import camera.CameraModel
import app.camera.state.BluetoothCamera

/**
 * As data-class properties, the callback lambdas take part in equals, so recreating them makes
 * otherwise identical states unequal.
 */
internal data class BleDiscovery(
    val camera: CameraModel,
    val selectedBleCamera: BluetoothCamera?,
    val discoveredCamerasUi: List<BleDiscoveredCameraUiState>,
    val onContinueClicked: () -> Unit,
    val onOtherCameraClicked: () -> Unit,
    val onPairViaQRCode: () -> Unit,
    val onOtherCameraDialogDismiss: (OtherCameraChoice) -> Unit,
    val showOtherCameras: Boolean,
    val onCameraSelected: (bleCamera: BleDiscoveredCameraUiState) -> Unit,
    val isCameraMigrationFlow: Boolean,
) : ScreenState()
