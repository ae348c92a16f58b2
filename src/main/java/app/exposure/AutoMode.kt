package app.exposure

import net.grandcentrix.libleica.SettingType

/**
 * Carries an on/off auto-mode change for one setting type as a SettingChange.
 */
data class AutoModeSetting(val settingType: SettingType, val autoModeEnabled : Boolean): SettingChange
