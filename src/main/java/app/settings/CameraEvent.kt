package app.settings

import app.camera.settings2.CameraSettingBase

/** What a camera settings screen tells the user about the camera. */
sealed class CameraEvent : CameraSettingBase() {
    /** No camera is connected. */
    object NotConnected : CameraEvent()
}
