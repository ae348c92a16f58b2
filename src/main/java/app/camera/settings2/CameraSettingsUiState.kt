package app.camera.settings2

import net.grandcentrix.libleica.CameraModelDetails
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import net.grandcentrix.libleica.SettingType

/**
 * State of the camera settings screen. settingsTitle is -1 while the top level is shown;
 * settingCategory is the open category, settingDialog the open value dialog.
 */
data class CameraSettingsUiState(
    val settingsTitle: Int = -1,
    val connectedCamera: CameraModelDetails? = null,
    val cameraSupportedSettings: PersistentList<SettingType> = persistentListOf(),
    val settingItems: PersistentList<CameraSettingItem> = persistentListOf(),
    val settingCategory: CameraSettingCategory? = null,
    val visibleSettings: PersistentList<CameraSettingItem> = persistentListOf(),
    val changingCameraSettings: PersistentList<SettingType> = persistentListOf(),
    val settingDialog: SettingDialogData? = null,
    val pendingSetting: SettingType? = null,
    val loading: Boolean = true,
)
