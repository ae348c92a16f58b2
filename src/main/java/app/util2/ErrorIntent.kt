/*
 * Builds the intent that opens ErrorActivity, with the error case, camera model and camera name as
 * extras.
 */
package app.util2

import android.content.Context
import android.content.Intent
import app.camera.connection2.ErrorCase
import com.evrerex.oneleicaapp.connection.recentconnections.ErrorActivity
import id.CameraModel2

fun createErrorIntent(
    context: Context,
    errorCase: ErrorCase,
    cameraModel: CameraModel2,
    cameraName: String?,
): Intent =
    Intent(context, ErrorActivity::class.java).apply {
        // Both enums travel as ordinals, so reordering ErrorCase or CameraModel2 changes which
        // value a given number stands for.
        putExtra("intent_error_case", errorCase.ordinal)
        putExtra("intent_camera_model", cameraModel.ordinal)
        putExtra("intent_camera_name", cameraName)
    }
