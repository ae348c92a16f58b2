/*
 * Routes a clicked item to the settings view model, choosing the action by the id fixed at
 * construction. Id 0 updates the selection inside the open value dialog, and 1 posts a navigation
 * event for an action feature. Id 2 enters a category, and any other id opens a setting's value
 * dialog or, for lens detection, its own screen. The item is cast to the type each branch expects,
 * so a mismatch throws ClassCastException.
 */
package app.camera.settings2

import app.camera.settings3.CameraSetting
import app.camera.settings3.CameraSettingValue
import kotlinx.collections.immutable.toPersistentList
import logging.AppLogger
import com.evrerex.oneleicaapp.settings.camera.CameraSettingsFragment
import net.grandcentrix.libleica.SettingType

class CameraSettingsCallbacks(
    val fragment: CameraSettingsFragment,
    private val id: Int,
) : (Any?) -> Unit {
    override fun invoke(item: Any?) {
        when (id) {
            0 -> {
                val value = item as CameraSettingValue
                val viewModel = fragment.viewModel
                // This is null when no value dialog is open, so copy is skipped.
                val dialog = viewModel.state.value
                    .settingDialog
                    ?.copy(selectedSetting = value)
                if (dialog == null) {
                    AppLogger.w("Tried to update setting dialogue but dialogue wasn't open")
                } else {
                    viewModel.updateState { it.copy(settingDialog = dialog) }
                }
            }

            1 -> {
                val feature = item as SettingFeature
                val viewModel = fragment.viewModel
                viewModel.postEvent(
                    when (feature) {
                        SettingFeature.CONTENT_AUTHENTICITY -> OpenContentAuthenticity
                        SettingFeature.LEICA_LOOKS -> OpenLeicaLooks
                        SettingFeature.FORMAT_STORAGE -> OpenFormatStorage
                    }
                )
            }

            2 -> {
                val category = item as CameraSettingCategory
                fragment.viewModel.updateState {
                    // Entering a category replaces the title and the visible list with that
                    // category's items.
                    it.copy(settingsTitle = category.category.titleRes, settingCategory = category, visibleSettings = category.items.toPersistentList())
                }
            }

            else -> {
                val setting = item as CameraSetting
                val viewModel = fragment.viewModel
                if (setting.type == SettingType.LENS_DETECTION) {
                    viewModel.postEvent(OpenObvaRen)
                } else {
                    // The value dialog opens with the setting's current value chosen.
                    viewModel.updateState {
                        // first throws if no value is marked selected.
                        it.copy(settingDialog = SettingDialogData(setting.typeTitle, setting.type, setting.values.toPersistentList(), setting.values.first { value -> value.selected }))
                    }
                }
            }
        }
    }
}
