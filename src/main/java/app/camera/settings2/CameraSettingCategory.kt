/*
 * A group of setting items whose key is its category kind, not its contents.
 */
package app.camera.settings2

import kotlinx.collections.immutable.ImmutableList

data class CameraSettingCategory(
    val category: CameraSettingsCategoryKind,
    val items: ImmutableList<CameraSettingItem>,
) : CameraSettingItem {
    override fun getKey(): Any = category
}
