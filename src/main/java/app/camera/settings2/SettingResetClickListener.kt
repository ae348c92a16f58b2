/*
 * Handles the value dialog's OK button. It closes the dialog in state, then sends a camera change
 * only when the chosen value differs from the one currently held for that type.
 */
package app.camera.settings2

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope
import app.camera.picker.SettingValueAdapter
import logging.AppLogger
import com.evrerex.oneleicaapp.settings.camera.CameraSettingsFragment
import kotlinx.coroutines.launch

class SettingResetClickListener(
    val fragment: CameraSettingsFragment,
    val dialogState: SettingDialogData,
    val adapter: SettingValueAdapter,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        with(fragment.viewModel) {
            val type = dialogState.type
            // Read before the state update, from the adapter that tracked the user's picks.
            val confirmedSettingValue = adapter.selectedSetting.settingValue
            // The dialog closes.
            updateState { it.copy(settingDialog = null) }
            val initialSettingValue =
                CameraSettingsViewModel.findSettingValue(type, state.value.settingItems)
            // This is an identity comparison: an equal but distinct value object still triggers a
            // change.
            if (confirmedSettingValue === initialSettingValue) {
                AppLogger.debug("Confirmed setting dialogue w/o changing setting. Skipping setting reset.")
            } else {
                // The change job runs on the IO dispatcher inside the view model's scope.
                viewModelScope.launch(dispatchers.io) {
                    ChangeCameraSettingJob(
                        this@with,
                        type,
                        confirmedSettingValue,
                    ).run()
                }
            }
        }
    }
}
