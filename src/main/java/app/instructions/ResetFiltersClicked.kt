package app.instructions

/** Which instructions the instruction screen shows. */
enum class ResetFiltersClicked {
    WIFI_BLE_INSTRUCTION,
    DELETE_ALL_PAIRINGS_ON_CAMERA,
    FIRMWARE_UPDATE_DONE_INSTRUCTION,
}
