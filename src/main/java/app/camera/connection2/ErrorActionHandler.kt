/*
 * Carries out the chosen remedy on an error screen: it may open the instruction screen, then
 * launch an action, then close the activity. Each step is skipped when its solution field is null
 * or false.
 */
package app.camera.connection2

import android.content.Intent
import android.net.Uri
import id.CameraModel2
import com.evrerex.oneleicaapp.connection.recentconnections.ErrorActivity
import java.io.Serializable
import navigation.ActivityLinks
import solver.Solution
import app.camera.util.toDisplayModelFromFamily
import util.CameraIntents
import app.gallery.ZoomMenuLayout

class ErrorActionHandler(
    @JvmField val state: Solution,
    @JvmField val activity: ErrorActivity,
    @JvmField val view: ZoomMenuLayout,
    @JvmField val cameraModel: CameraModel2,
    @JvmField val networkName: String?
) : () -> Unit {

    /**
     * With an instruction type, the instruction activity is started by class name, carrying the
     * camera model, the type and a null event.
     */
    override fun invoke() {
        state.instructionType?.let { instructionType ->
            activity.startActivity(Intent().setClassName(view.context, "com.evrerex.feature.instructions.InstructionActivity").apply {
                putExtra("camera_model", cameraModel)
                putExtra("instruction_type", instructionType)
                putExtra("event", null as Serializable?)
            })
        }
        // By ordinal, 3 opens the model's website in a custom tab; 0, 1, 2 and 5 open Wi-Fi
        // settings, the Wi-Fi panel, Bluetooth settings and VPN settings; and 4 builds a rescan
        // intent whose last argument is true only when a network name is present.
        state.action?.let { action ->
            when (action.ordinal) {
                // The website action opens a custom tab instead of an intent
                3 -> ActivityLinks.openInCustomTab(activity,
                        Uri.parse(activity.getString(cameraModel.toDisplayModelFromFamily().links.websiteRes)))
                else -> {
                    val context = view.context
                    val intent = when (action.ordinal) {
                        0 -> Intent("android.settings.WIFI_SETTINGS")
                        1 -> Intent("android.settings.panel.action.WIFI")
                        2 -> Intent("android.settings.BLUETOOTH_SETTINGS")
                        3 -> throw IllegalArgumentException("Attempted to get Intent for ${action.name} which should be handled differently, with a CustomTabs handler for a known URL")
                        4 -> CameraIntents.createRescanCameraIntent(
                            context, cameraModel, networkName, !networkName.isNullOrEmpty()
                        )
                        5 -> Intent("android.settings.VPN_SETTINGS")
                        else -> throw NoWhenBranchMatchedException()
                    }
                    ActivityLinks.launch(activity, intent, null)
                }
            }
        }
        // Finishing runs last, after any launches have been requested.
        if (state.finishAfter) {
            activity.finish()
        }
    }
}
