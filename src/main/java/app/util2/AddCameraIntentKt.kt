package app.util2

import android.content.Context
import android.content.Intent
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.changedToDown
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.util.fastAll
import camera.CameraModel
import com.evrerex.core.analytics.LocationFrom

/**
 * Suspends until a pointer event has the secondary button pressed and all of its changes going down.
 *
 * @return the first change of that event
 */
suspend fun AwaitPointerEventScope.awaitAllFetched(): PointerInputChange {
    while (true) {
        val event = awaitPointerEvent()
        // Requiring every change to be a fresh down keeps moves or releases made while the button
        // is held from matching.
        if (event.buttons.isSecondaryPressed && event.changes.fastAll { it.changedToDown() }) {
            return event.changes[0]
        }
    }
}

/** The add-camera wizard, named by class so that its screen is started as the system does. */
private const val ADD_CAMERA_ACTIVITY = "com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity"

fun createAddCameraIntent(context: Context?, cameraModel: CameraModel = CameraModel.UNKNOWN): Intent {
    // The model travels as its ordinal, so reordering CameraModel entries changes which model the
    // receiver picks.
    return Intent().setClassName(context!!, ADD_CAMERA_ACTIVITY)
        .putExtra("PRESELECTED_CAMERA", cameraModel.ordinal)
        .putExtra("SOURCE_LOCATION_FROM", LocationFrom.CamerasOverview as android.os.Parcelable)
}

fun createRescanCameraIntent(
    context: Context?,
    cameraModel: CameraModel,
    cameraName: String?,
    deleteLastPaired: Boolean
): Intent {
    // Throws IllegalArgumentException when context is null; cameraName may be null.
    return Intent().setClassName(requireNotNull(context), ADD_CAMERA_ACTIVITY)
        .putExtra("RESCAN_CAMERA_MODEL", cameraModel.ordinal)
        .putExtra("RESCAN_CAMERA_NAME", cameraName)
        .putExtra("RESCAN_CAMERA_DELETE_LAST_PAIRED", deleteLastPaired)
}
