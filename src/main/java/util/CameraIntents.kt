package util

import android.content.Context
import android.content.Intent
import id.CameraModel2

/**
 * Intents into the add-camera flow. AddCameraActivity is named by class name, with the extras
 * that it and app.util2.createRescanCameraIntent use, so that the error screen needs no compiled
 * add-camera flow.
 */
object CameraIntents {
    fun createRescanCameraIntent(context: Context, cameraModel: CameraModel2, cameraName: String?, deleteLastPaired: Boolean): Intent =
        Intent().setClassName(context, "com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity")
            .putExtra("RESCAN_CAMERA_MODEL", cameraModel.ordinal)
            .putExtra("RESCAN_CAMERA_NAME", cameraName)
            .putExtra("RESCAN_CAMERA_DELETE_LAST_PAIRED", deleteLastPaired)
}
