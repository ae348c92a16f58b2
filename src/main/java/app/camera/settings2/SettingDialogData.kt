/*
 * Holds a setting dialog's title string resource, the setting type, the offered values and the
 * selected one.
 */
package app.camera.settings2

import androidx.annotation.StringRes
import app.camera.settings3.CameraSettingValue
import kotlinx.collections.immutable.ImmutableList
import net.grandcentrix.libleica.SettingType

data class SettingDialogData(
    @StringRes val title: Int,
    val type: SettingType,
    val values: ImmutableList<CameraSettingValue>,
    val selectedSetting: CameraSettingValue
)
