package app.exposure

import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue

/**
 * Bundles a setting type's current value, all selectable values, and its auto and auto-lock modes
 * into one immutable value.
 */
data class ExposureSeekData(
    val settingType: SettingType,
    val currentValue: SettingValue,
    val allValues: List<SettingValue>,
    val autoMode: AutoMode,
    val autoLockMode: AutoLockMode
)
