/*
 * Pairs a setting type with its nullable value and three mode flags.
 */
package app.camera.settings3

import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue

internal data class LiveData(
    val settingType: SettingType,
    val settingValue: SettingValue?,
    val autoMode: Boolean,
    val autoLockMode: Boolean,
    val readOnly: Boolean
)
