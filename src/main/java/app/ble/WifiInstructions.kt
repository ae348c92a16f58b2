/*
 * Immutable screen state holding a camera model and the action run on continue.
 */
package app.ble

import app.addcamera.CameraActionInvoker
import id.CameraModel2

data class WifiInstructions(
    val camera: CameraModel2,
    val onContinueClicked: CameraActionInvoker
) : ScreenState()
