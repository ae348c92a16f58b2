/*
 * Immutable screen state holding a camera, its instruction items and the continue action.
 */
package app.ble

import app.addcamera.PageActionInvoker
import id.CameraModel2

data class TransferPhotosToPhoneInstruction(
    val camera: CameraModel2,
    val instructions: List<Any>,
    val onContinueClicked: PageActionInvoker
) : ScreenState()
