/*
 * Immutable screen state holding a device name and the action run when settings is clicked.
 */
package app.ble

import app.addcamera.AddCameraAction

data class DeviceBondingExists(
    val deviceName: String,
    val onSettingsClicked: AddCameraAction
) : ScreenState()
