/*
 * One selectable value of a camera setting, with its label resource, selection state and optional
 * label placeholder.
 */
package app.camera.settings3

import androidx.annotation.StringRes
import net.grandcentrix.libleica.SettingValue

data class CameraSettingValue(

  val settingValue: SettingValue,

  val drawable: DownloadAssistantViewModel,

  @StringRes
  val label: Int,

  val selected: Boolean,

  val labelPlaceholderValue: String? = null

)
