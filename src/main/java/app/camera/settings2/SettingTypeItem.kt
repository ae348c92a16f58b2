/*
 * Builds an entry for the first CameraSetting in the data whose type matches, or null if none
 * matches.
 */
package app.camera.settings2

import app.camera.settings3.CameraSetting
import net.grandcentrix.libleica.SettingType

data class SettingTypeItem(val type: SettingType) : ItemFactory {
    override fun createItem(data: List<*>): CameraSettingItem? {
        return data.filterIsInstance<CameraSetting>().find { it.type == type }?.let { CameraSettingEntry(it) }
    }
}
