/*
 * A CameraSettingBase event that carries a single setting value.
 */
package app.camera.settings2

import net.grandcentrix.libleica.SettingValue

data class ShowSettingError(val settingValue: SettingValue) : CameraSettingBase()
