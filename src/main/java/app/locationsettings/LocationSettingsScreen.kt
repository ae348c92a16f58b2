package app.locationsettings

/**
 * The location settings layouts, chosen from the camera model and its firmware.
 */
enum class LocationSettingsScreen {
    NEW_SETTINGS,
    NEW_SETTINGS_THIN_ICONS,
    GPS_ICON,
    GREY_SATELLITE,
    SATELLITE,
    NO_SUPPORT,
    INVALID_CAMERA,
}
