package app.camera.connection2

/**
 * The connection errors that the error screen explains. ErrorActivity picks texts and solutions
 * by ordinal, so the order is fixed.
 */
enum class ErrorCase {
    DEVICE_DOES_NOT_SUPPORT_WIFI_BAND,
    WRONG_MODE,
    WIFI_ALREADY_EXISTS_HINT,
    CAMERA_NOT_RESPONDING,
    UNKNOWN_ERROR,
    DEVICE_BONDING_EXISTS,
    LOCATION_PERMISSION_DENIED,
    WIFI_IS_OFF,
    FIRMWARE_UPGRADE,
    BROKEN_BLUETOOTH_PAIRING,
    WIFI_CONNECTION_FAILED,
    VPN_CONNECTION_DETECTED,
}
