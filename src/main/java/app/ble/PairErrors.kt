/*
 * Immutable screen state holding a camera, the thrown error and a restart-Bluetooth action that
 * may be null.
 */
package app.ble

import app.addcamera.AddCameraAction
import id.CameraModel2

data class PairErrors(
    val camera: CameraModel2,
    val exception: Throwable,
    val onRestartBluetoothClicked: AddCameraAction?
) : ScreenState()
