/*
 * Holds the camera for the Bluetooth-off screen and the action that requests enabling it.
 */
package app.ble

import camera.CameraModel
import app.addcamera.AddCameraAction

data class BluetoothDisabled(
    val camera: CameraModel,
    val onRequestEnableClicked: AddCameraAction,
) : ScreenState()
