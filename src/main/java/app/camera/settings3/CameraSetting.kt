/*
 * Immutable description of one camera setting for display: current value, selectable values,
 * string-resource titles, and read-only and reloading flags.
 */
package app.camera.settings3

import androidx.annotation.StringRes
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue

data class CameraSetting(

  val settingValue: SettingValue,

  val drawable: DownloadAssistantViewModel,

  @StringRes
  val title: Int,

  val values: List<CameraSettingValue>,

  val type: SettingType,

  @StringRes
  val typeTitle: Int,

  val readOnly: Boolean,

  /** The value is being read again from the camera. */
  val loading: Boolean = false

)
