/*
 * Wraps a single CameraSettingCategory.
 */
package app.camera.settings2

data class Category(
    val settingCategory: CameraSettingCategory
)
