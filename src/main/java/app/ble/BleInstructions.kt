/*
 * Holds the instructions step's camera, its continue and QR-pairing actions, and a migration flag.
 */
package app.ble

import camera.CameraModel
import app.addcamera.AddCameraAction

internal data class BleInstructions(
    val camera: CameraModel,
    val onContinueClicked: AddCameraAction,
    val onPairViaQRCode: AddCameraAction,
    val isCameraMigrationFlow: Boolean,
) : ScreenState()
