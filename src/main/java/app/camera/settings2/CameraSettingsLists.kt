/*
 * Declares the settings tree and the flat list of setting types the app handles, and trims the
 * tree to what a camera allows. visibleSettingTypes turns the flat list, plus lens types for M
 * cameras, into SettingType values. filterItems keeps only the allowed leaves of the categories
 * while keeping their nesting and order. Categories are nested SettingCategoryItems whose leaves
 * are SettingTypeItem, SettingActionItem and SettingInfoItem factories.
 */
package app.camera.settings2

import id.CameraModel2
import net.grandcentrix.libleica.SettingType

object CameraSettingsLists {

/**
 * Top-level order and nesting: a content authenticity action, then the camera, image and setup
 * categories. Image nests JPG settings, which nests toning.
 */
val categories: List<ItemFactory> = listOf(
    SettingActionItem(SettingFeature.CONTENT_AUTHENTICITY),
    SettingCategoryItem(
        CameraSettingsCategoryKind.CAMERA,
        listOf(
            SettingTypeItem(SettingType.LENS_DETECTION),
            SettingTypeItem(SettingType.DRIVE_MODE),
            SettingTypeItem(SettingType.SELF_TIMER),
            SettingTypeItem(SettingType.EXPOSURE_METERING),
            SettingTypeItem(SettingType.LONG_EXPOSURE_NOISE_REDUCTION),
            SettingTypeItem(SettingType.SHUTTER_TYPE),
        ),
    ),
    SettingCategoryItem(
        CameraSettingsCategoryKind.IMAGE,
        listOf(
            SettingTypeItem(SettingType.WHITE_BALANCE),
            SettingTypeItem(SettingType.FILE_FORMAT),
            SettingTypeItem(SettingType.DNG_RESOLUTION),
            SettingTypeItem(SettingType.QUALITY),
            SettingCategoryItem(
                CameraSettingsCategoryKind.JPG_SETTINGS,
                listOf(
                    SettingTypeItem(SettingType.IMAGE_RESOLUTION),
                    SettingTypeItem(SettingType.MONOCHROME),
                    SettingTypeItem(SettingType.SATURATION_JPEG),
                    SettingTypeItem(SettingType.CONTRAST),
                    SettingTypeItem(SettingType.SHARPNESS),
                    SettingCategoryItem(
                        CameraSettingsCategoryKind.TONING,
                        listOf(
                            SettingTypeItem(SettingType.TONING_HUE),
                            SettingTypeItem(SettingType.TONING_STRENGTH),
                        ),
                    ),
                    SettingTypeItem(SettingType.NOISE_REDUCTION_JPG),
                    SettingTypeItem(SettingType.FILMMODE),
                    SettingTypeItem(SettingType.LTM_STRENGTH),
                ),
            ),
            SettingActionItem(SettingFeature.LEICA_LOOKS),
        ),
    ),
    SettingCategoryItem(
        CameraSettingsCategoryKind.SETUP,
        listOf(
            SettingTypeItem(SettingType.SENSITIVITY_PUSH),
            SettingTypeItem(SettingType.SENSITIVITY_AUTO_MAX),
            SettingTypeItem(SettingType.SENSITIVITY_AUTO_TIME),
            SettingTypeItem(SettingType.AUTOREVIEW_DURATION),
            SettingTypeItem(SettingType.LIVE_VIEW_FOCUS_AID),
            SettingTypeItem(SettingType.AUTO_POWER_OFF),
            SettingTypeItem(SettingType.AUTO_POWER_OFF_SECONDS),
            SettingTypeItem(SettingType.STORAGE_MODE),
            SettingTypeItem(SettingType.USB_MODE),
            SettingTypeItem(SettingType.USB_CHARGING),
            SettingTypeItem(SettingType.WIFI_BAND),
            SettingActionItem(SettingFeature.FORMAT_STORAGE),
            SettingInfoItem(),
        ),
    ),
)

/**
 * A flat list of types, not in tree order. It lacks the lens types, which typesForMode adds per
 * camera.
 */
val dialogSettingTypes: List<SettingTypeItem> = listOf(
    SettingTypeItem(SettingType.EXPOSURE_METERING),
    SettingTypeItem(SettingType.WHITE_BALANCE),
    SettingTypeItem(SettingType.FILE_FORMAT),
    SettingTypeItem(SettingType.IMAGE_RESOLUTION),
    SettingTypeItem(SettingType.QUALITY),
    SettingTypeItem(SettingType.DRIVE_MODE),
    SettingTypeItem(SettingType.SELF_TIMER_ENABLED),
    SettingTypeItem(SettingType.SELF_TIMER),
    SettingTypeItem(SettingType.AUTO_POWER_OFF),
    SettingTypeItem(SettingType.AUTO_POWER_OFF_SECONDS),
    SettingTypeItem(SettingType.AUTOREVIEW_DURATION),
    SettingTypeItem(SettingType.CONTRAST),
    SettingTypeItem(SettingType.DNG_RESOLUTION),
    SettingTypeItem(SettingType.LIVE_VIEW_FOCUS_AID),
    SettingTypeItem(SettingType.LONG_EXPOSURE_NOISE_REDUCTION),
    SettingTypeItem(SettingType.SHUTTER_TYPE),
    SettingTypeItem(SettingType.MONOCHROME),
    SettingTypeItem(SettingType.NOISE_REDUCTION_JPG),
    SettingTypeItem(SettingType.SATURATION_JPEG),
    SettingTypeItem(SettingType.SENSITIVITY_AUTO_MAX),
    SettingTypeItem(SettingType.SENSITIVITY_AUTO_TIME),
    SettingTypeItem(SettingType.SENSITIVITY_PUSH),
    SettingTypeItem(SettingType.SENSITIVITY_PUSH),
    SettingTypeItem(SettingType.SHARPNESS),
    SettingTypeItem(SettingType.TONING_HUE),
    SettingTypeItem(SettingType.TONING_STRENGTH),
    SettingTypeItem(SettingType.LTM_STRENGTH),
    SettingTypeItem(SettingType.STORAGE_MODE),
    SettingTypeItem(SettingType.USB_MODE),
    SettingTypeItem(SettingType.USB_CHARGING),
    SettingTypeItem(SettingType.WIFI_BAND),
    SettingTypeItem(SettingType.FILMMODE),
)

/**
 * Header row factories, kept apart from the tree; the setup category also ends with its own
 * SettingInfoItem.
 */
val headerItems: List<ItemFactory> = listOf(SettingInfoItem())

fun visibleSettingTypes(camera: CameraModel2): ArrayList<SettingType> {
    // Concatenation keeps order; for a camera whose name starts with LEICA_M, the three lens types
    // come after the dialog types.
    val items = dialogSettingTypes + typesForMode(camera)
    // Presized to the combined count, so the list doesn't grow while mapping.
    return items.mapTo(ArrayList(items.size)) { it.type }
}

/**
 * Only the M cameras, which take M and R lenses, add lens types. Every other model adds none.
 */
fun typesForMode(camera: CameraModel2): List<SettingTypeItem> {
    return when {
        // Matches on the camera's name prefix, so any name starting with LEICA_M qualifies; the
        // check is case-sensitive.
        camera.name.startsWith("LEICA_M") -> listOf(
            SettingTypeItem(SettingType.LENS_DETECTION),
            SettingTypeItem(SettingType.SELECTED_LENS_M),
            SettingTypeItem(SettingType.SELECTED_LENS_R),
        )
        else -> emptyList()
    }
}

// Keeps only allowed items; categories are filtered recursively and dropped when nothing in them is left.
fun filterItems(
    items: List<ItemFactory>,
    allowedItems: ArrayList<Any>,
): ArrayList<ItemFactory> {
    // Order is kept. For example, if neither toning type is allowed, the toning category is
    // dropped, while JPG settings stays as long as any other child survives. A category is never
    // itself tested against allowedItems.
    return items.mapNotNullTo(ArrayList()) { item ->
        if (item is SettingCategoryItem) {
            val children = filterItems(item.items, allowedItems)
            // copy rebuilds the category with only its surviving children instead of changing the
            // input tree.
            if (children.isNotEmpty()) item.copy(items = children) else null
        } else if (item !in allowedItems) {
            null
        } else {
            item
        }
    }
}
}
