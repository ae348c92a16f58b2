/*
 * Builds a category from its item factories, which may be categories too, keeping only the items
 * they produce. A category with no factories, or none producing anything, yields null.
 */
package app.camera.settings2

import kotlinx.collections.immutable.toPersistentList
import app.camera.settings3.CameraSetting

data class SettingCategoryItem(
    val category: CameraSettingsCategoryKind,
    val items: List<ItemFactory>,
) : ItemFactory {

    override fun createItem(
        allAvailableSettingValues: List<*>
    ): CameraSettingItem? {
        if (items.isEmpty()) {
            return null
        }

        // Allocated only when the first item is produced.
        var itemsOfThisCategory: ArrayList<CameraSettingItem>? = null
        items.forEach {
            (it.createItem(allAvailableSettingValues))?.let { item ->
                (itemsOfThisCategory ?: arrayListOf<CameraSettingItem>().also { items ->
                    itemsOfThisCategory = items
                }).add(item)
            }
        }

        // A captured var can't be smart-cast, hence the !!. The first branch already rules out
        // null.
        return when {
            itemsOfThisCategory.isNullOrEmpty() -> null
            else -> CameraSettingCategory(
                category,
                itemsOfThisCategory!!.toPersistentList()
            )
        }
    }
}
