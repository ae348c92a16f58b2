package app.instructions

/**
 * Which instructions the instruction screen shows. InstructionImageLoader picks the steps by
 * position, so the order is the order of its tables.
 */
enum class ResetFiltersClicked {
    WIFI_BLE_INSTRUCTION,
    DISABLE_PAIRING_INSTRUCTION,
    WIFI_BAND_INSTRUCTION,
    WIFI_SECURITY_INSTRUCTION,
    DELETE_ALL_PAIRINGS_ON_CAMERA,
    FIRMWARE_UPDATE_INSTRUCTION,
    UPDATE_CAMERA_FIRMWARE_INSTRUCTION,
    REMOVE_BLUETOOTH_DEVICE_INSTRUCTION,
    FIRMWARE_UPDATE_DONE_INSTRUCTION,
    PHOTO_TRANSFER_INSTRUCTION,
}
