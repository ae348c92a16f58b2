/*
 * Mirrors the state's settingDialog onto one AlertDialog held by the fragment. It builds and shows
 * the dialog when state asks for one and none is shown, refreshes its value list when one is
 * already shown, and dismisses it when state holds none. Value clicks go through callback id 0,
 * which writes the new selection into state, so the next call takes the refresh branch. OK goes to
 * SettingResetClickListener.
 */
package app.camera.settings2

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.camera.picker.SettingValueAdapter
import kotlinx.coroutines.flow.StateFlow
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.settings.camera.CameraSettingsFragment

fun CameraSettingsFragment.showSettingDialog(state: StateFlow<CameraSettingsUiState>) {
    val dialogState = state.value.settingDialog
    if (dialogState != null) {
        if (dialog == null) {
            val adapter = SettingValueAdapter(requireContext(), dialogState.values, dialogState.selectedSetting).apply {
                // Clicks update state rather than the adapter directly; the adapter changes only
                // on the refresh path.
                onItemClick = { CameraSettingsCallbacks(this@showSettingDialog, 0).invoke(it) }
            }
            // Kept on the fragment so later calls can refresh this adapter.
            factory = adapter
            val view = LayoutInflater.from(requireContext()).inflate(
                R.layout.dialog_camera_setting,
                null,
                false,
            )
            // The layout must contain the picker list; if it doesn't, this throws with the
            // resource name.
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.dialog_setting_picker)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.dialog_setting_picker)
                )
            val root = view as FrameLayout
            recyclerView.apply {
                layoutManager = LinearLayoutManager(requireContext())
                this.adapter = adapter
            }
            dialog =
                AlertDialog.Builder(requireContext(), R.style.CameraSettingDialog)
                    .setTitle(dialogState.title)
                    .setView(root)
                    .setNegativeButton(
                        R.string.button_cancel,
                    ) { dialog, _ -> dialog.dismiss() }
                    .setPositiveButton(
                        R.string.button_ok,
                        SettingResetClickListener(
                            this,
                            dialogState,
                            adapter,
                        ),
                    )
                    // A dismissed dialog is built anew next time, and the state no longer holds it.
                    .setOnDismissListener {
                        dialog = null
                        viewModel.updateState { it.copy(settingDialog = null) }
                    }
                    .create()
                    .also { it.show() }
        } else {
            // A full rebind: the whole list redraws even when only the selection moved.
            factory?.apply {
                settingValues = dialogState.values
                selectedSetting = dialogState.selectedSetting
                notifyDataSetChanged()
            }
        }
    } else {
        // Dismissing fires the dismiss listener, which clears the field for the next build.
        dialog?.dismiss()
    }
}
