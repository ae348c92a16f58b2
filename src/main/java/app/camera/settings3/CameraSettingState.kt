package app.camera.settings3

import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue

/** One camera setting's current value; null while the camera has none. */
data class CameraSettingState(val settingType: SettingType, val settingValue: SettingValue?)
