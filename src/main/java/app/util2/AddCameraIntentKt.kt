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
import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity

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

fun createAddCameraIntent(context: Context?, cameraModel: CameraModel = CameraModel.UNKNOWN): Intent {
    // The model travels as its ordinal, so reordering CameraModel entries changes which model the
    // receiver picks.
    return Intent(context, AddCameraActivity::class.java)
        .putExtra("PRESELECTED_CAMERA", cameraModel.ordinal)
        .putExtra("SOURCE_LOCATION_FROM", LocationFrom.CamerasOverview)
}

fun createRescanCameraIntent(
    context: Context?,
    cameraModel: CameraModel,
    cameraName: String?,
    deleteLastPaired: Boolean
): Intent {
    // Throws IllegalArgumentException when context is null; cameraName may be null.
    return Intent(requireNotNull(context), AddCameraActivity::class.java)
        .putExtra("RESCAN_CAMERA_MODEL", cameraModel.ordinal)
        .putExtra("RESCAN_CAMERA_NAME", cameraName)
        .putExtra("RESCAN_CAMERA_DELETE_LAST_PAIRED", deleteLastPaired)
}
