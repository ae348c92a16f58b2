package app.camera.settings2

import settings.CameraIcons
import app.camera.settings3.CameraSetting
import app.camera.settings3.CameraSettingValue
import kotlinx.collections.immutable.persistentListOf
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The rules that shape the settings list: which items stay, how categories nest, how a value is found. */
class CameraSettingsListsTest {
    private fun setting(type: SettingType, value: SettingValue) = CameraSetting(
        value, CameraIcons.NONE, 0, listOf(CameraSettingValue(value, CameraIcons.NONE, 0, true)), type, 0, false,
    )

    @Test
    fun keepsAllowedItemsDropsEmptyCategoriesAndFindsNestedValues() {
        val allowed = ArrayList<Any>(listOf(SettingTypeItem(SettingType.WHITE_BALANCE), SettingTypeItem(SettingType.SHARPNESS)))
        val filtered = CameraSettingsLists.filterItems(CameraSettingsLists.categories, allowed)
        // Only IMAGE keeps items: white balance, and JPG settings with sharpness alone; CAMERA and SETUP go.
        assertEquals(listOf(CameraSettingsCategoryKind.IMAGE), filtered.map { (it as SettingCategoryItem).category })
        val image = filtered.single() as SettingCategoryItem
        assertEquals(SettingTypeItem(SettingType.WHITE_BALANCE), image.items[0])
        assertEquals(listOf(SettingTypeItem(SettingType.SHARPNESS)), (image.items[1] as SettingCategoryItem).items)

        // A category whose settings the camera did not report yields nothing.
        val camera = listOf(setting(SettingType.WHITE_BALANCE, SettingValue.WHITE_BALANCE_DAYLIGHT), setting(SettingType.SHARPNESS, SettingValue.SHARPNESS_HIGH))
        val created = image.createItem(camera) as CameraSettingCategory
        assertNull((image.items[1] as SettingCategoryItem).createItem(camera.take(1)))

        // One level is flattened into a header and its items; the nested category stays whole.
        val flat = CameraSettingsViewModel.flattenItems(arrayListOf(created))
        assertEquals(CameraSettingHeader(CameraSettingsCategoryKind.IMAGE), flat[0])
        assertEquals(CameraSettingsCategoryKind.JPG_SETTINGS, (flat[2] as CameraSettingCategory).category)
        assertEquals(SettingValue.SHARPNESS_HIGH, CameraSettingsViewModel.findSettingValue(SettingType.SHARPNESS, persistentListOf(*flat.toTypedArray())))
    }
}
