/*
 * Handles clicks for the three controls of LocationPermissionDialogFragment, chosen by view: the
 * action row and confirm button pass the connection to the dismiss or confirm callback, while the
 * settings button opens LocationSettingActivity for that camera.
 */
package app.locationsettings.dialog

import android.content.Intent
import android.view.View
import com.evrerex.oneleicaapp.connection.locationsettings.LocationSettingActivity

class LocationSettingClickListener(
    val fragment: LocationPermissionDialogFragment,
    // 0: action row, 1: settings button, anything else: confirm button
    val view: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (view) {
            0 -> fragment.onDismissCallback?.invoke(fragment.connection)

            1 -> {
                val intent = Intent(
                    fragment.requireContext(),
                    LocationSettingActivity::class.java,
                ).apply {
                    // The model is sent as its enum ordinal, an int that depends on the enum's
                    // declaration order.
                    putExtra("intent_camera_ordinal", fragment.connection.meta.model.ordinal)
                    putExtra("intent_camera_id", fragment.connection.cameraName)
                    putExtra("intent_camera_firmware_version", fragment.connection.meta.firmwareVersion)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }

                fragment.apply {
                    startActivity(intent, null)
                    // Dismissed after starting the activity, so the dialog is gone when the user
                    // comes back.
                    dismiss()
                }
            }

            else -> fragment.onConfirmCallback?.invoke(fragment.connection)
        }
    }
}
