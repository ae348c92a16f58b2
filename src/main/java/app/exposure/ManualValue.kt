package app.exposure

import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue

/**
 * Carries a chosen manual value for one setting type as a SettingChange.
 */
data class ManualValueSetting(val settingType: SettingType, val settingValue: SettingValue): SettingChange
