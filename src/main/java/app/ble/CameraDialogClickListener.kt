/*
 * Closes the camera dialog whichever button was pressed, then has the add camera presenter connect
 * to the given camera.
 */
package app.ble

import android.content.DialogInterface
import camera.CameraModel
import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity

/**
 * Handles the action when the user taps in the dialog
 */
class CameraDialogClickListener(val activity: AddCameraActivity, val camera: CameraModel) :
    DialogInterface.OnClickListener{
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        // Drops the activity's reference to the dismissed dialog.
        activity.bluetoothDialog = null
        (activity.presenterHolder.presenter as AddCameraFlowPresenter).connectToCamera(camera)
    }
}
