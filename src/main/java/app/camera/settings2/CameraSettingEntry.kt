/*
 * Wraps one camera setting as a list item keyed by setting type.
 */
package app.camera.settings2

import app.camera.settings3.CameraSetting

data class CameraSettingEntry(val setting: CameraSetting) : CameraSettingItem {
    val type = setting.type
    override fun getKey(): Any = type
}
