/*
 * Holds the date-and-time sync step, which is a camera and the handler invoked on selection.
 */
package app.ble

import camera.CameraModel
import app.addcamera.WifiFlowHandler

internal data class DateTimeSync(
    val camera: CameraModel,
    val onDateTimeSyncSelected: WifiFlowHandler,
) : ScreenState()
