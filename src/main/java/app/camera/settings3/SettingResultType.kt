/*
 * Pairs a setting type with the result reported for it.
 */
package app.camera.settings3

import net.grandcentrix.libleica.SettingResult
import net.grandcentrix.libleica.SettingType

data class SettingResultType(
    val settingType: SettingType,
    val settingResult: SettingResult
)
