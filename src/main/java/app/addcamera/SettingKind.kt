package app.addcamera

/**
 * A setup step the add-camera flow may show once the camera is added; AddCameraFlow checks them
 * in the order it is given.
 */
enum class SettingKind {
    DateTimeSyncSetting,
    GeoTaggingSetting,
    GrantNotificationPermission,
    TransferPhotosInstruction,
}
