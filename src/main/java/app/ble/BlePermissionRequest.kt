/*
 * Holds the permission request step, which is a camera and one continue action.
 */
package app.ble

import camera.CameraModel
import app.addcamera.AddCameraAction

internal data class BlePermissionRequest(
    val camera: CameraModel,
    val onContinueClicked: AddCameraAction,
) : ScreenState()
