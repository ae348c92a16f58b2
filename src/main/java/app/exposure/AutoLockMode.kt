/*
 * Carries an on/off auto-lock change for one setting type as a SettingChange.
 */
package app.exposure

import net.grandcentrix.libleica.SettingType

data class AutoLockModeSetting(val settingType: SettingType, val autoLockModeEnabled : Boolean): SettingChange
