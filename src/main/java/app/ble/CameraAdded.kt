/*
 * Holds the camera-added step, which is the camera, a migration flag and the page action to
 * invoke.
 */
package app.ble

import camera.CameraModel
import app.addcamera.PageActionInvoker

internal data class CameraAdded(
    val camera: CameraModel,
    val migrateCamera: Boolean,
    val onCameraAdded: PageActionInvoker,
) : ScreenState()
