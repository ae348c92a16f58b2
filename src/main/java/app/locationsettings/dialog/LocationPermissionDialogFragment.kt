/*
 * Shows a bottom-sheet dialog describing one saved camera's location-saving state and permission
 * status. onCreateDialog inflates the view binding lazily, fills the title, an optional action row
 * and a status line from connection.meta and the granted permissions, and wires three controls to
 * LocationSettingClickListener. The dismiss and confirm callbacks are public fields that the
 * listener reads at click time, so they may be set after the dialog is built; if they are left
 * null, those clicks do nothing.
 */
package app.locationsettings.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import app.camera.connection.SavedCameraConnection
import app.camera.dispatch.DispatchReference
import app.camera.util.getModelName
import app.camera.util.isSelectable
import app.camera.util.toDisplayModelFromFamily
import app.camera.util.toModelFromDevice
import app.databinding.LocationPermissionDialogBinding
import app.insets.InsetsListener
import app.permissions.LocationPermission
import app.permissions.PermissionRequester
import app.view.Y_2

class LocationPermissionDialogFragment(
    var connection: SavedCameraConnection,
) : DialogFragment() {

    var onConfirmCallback: DispatchReference? = null
    var onDismissCallback: DispatchReference? = null

    /**
     * Resolved on first use through ViewBindingInitializer id 0; SYNCHRONIZED makes concurrent
     * first reads share one instance.
     */
    val permissionChecker: Lazy<Any> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ViewBindingInitializer(this, 0))

    /**
     * Created at first read in onCreateDialog; NONE skips locking, relying on single-thread
     * access.
     */
    val binding: Lazy<Any> = lazy(LazyThreadSafetyMode.NONE, ViewBindingInitializer(this, 1))

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        with(binding.value as LocationPermissionDialogBinding) {
            Y_2.b(root)
            ViewCompat.setOnApplyWindowInsetsListener(root, InsetsListener(12))
            titleText.text = connection.meta.model
                .toDisplayModelFromFamily()
                .getModelName(requireContext())

            val isRemovable = isSelectable(connection.toModelFromDevice())

            with(actionRow) {
                if (isRemovable) {
                    visibility = View.VISIBLE
                    actionText.text = root.context.getString(
                        if (connection.meta.locationEnabled != false) {
                            R.string.location_setting_dialog_action_stop_save
                        } else {
                            R.string.location_setting_dialog_action_start_save
                        },
                    )
                    setOnClickListener(LocationSettingClickListener(this@LocationPermissionDialogFragment, 0))
                } else {
                    visibility = View.GONE
                }
            }

            settingsButton.setOnClickListener(LocationSettingClickListener(this@LocationPermissionDialogFragment, 1))

            statusText.text = statusText.context.getText(
                when {
                    // Checked in order: disabled if coarse location is unsupported or not granted;
                    // all enabled only if background location is both supported and granted;
                    // otherwise foreground only. For example, coarse granted with background
                    // supported but not granted gives foreground_enabled.
                    !connection.meta.coarseLocationSupported ||
                        !(permissionChecker.value as PermissionRequester).isGranted(LocationPermission.CoarseLocation) -> {
                        R.string.location_setting_dialog_status_disabled
                    }

                    connection.meta.backgroundLocationSupported &&
                        (permissionChecker.value as PermissionRequester).isGranted(LocationPermission.BackgroundLocation) -> {
                        R.string.location_setting_dialog_status_all_enabled
                    }

                    else -> R.string.location_setting_dialog_status_foreground_enabled
                },
            )
            confirmButton.setOnClickListener(LocationSettingClickListener(this@LocationPermissionDialogFragment, 2))
            return j7.e_2(requireContext(), R.style.AppTheme_BottomSheetDialog).apply {
                setContentView(root)
            }
        }
    }
}
