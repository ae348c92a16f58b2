package app.camera.connection2

import com.evrerex.connection.GenericConnectionError
import com.evrerex.connection.bluetooth.BluetoothConnectionError
import com.evrerex.connection.sdk.SdkConnectionError
import com.evrerex.connection.wifi.WifiConnectionError
import connection.ConnectionError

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
    VPN_CONNECTION_DETECTED;

    companion object {
        /**
         * The help for a connection failure, as the recent list's view actions give it (DeliverToViewAction's
         * kinds); any other failure is a camera that does not respond.
         */
        fun of(error: ConnectionError?): ErrorCase = when (error) {
            is WifiConnectionError.WifiIsOffException -> WIFI_IS_OFF
            is WifiConnectionError.WifiConnectionFailed -> WIFI_CONNECTION_FAILED
            is WifiConnectionError.WifiBandUnsupported -> DEVICE_DOES_NOT_SUPPORT_WIFI_BAND
            is GenericConnectionError.VpnDetected -> VPN_CONNECTION_DETECTED
            is BluetoothConnectionError.DeviceInWrongModeException -> WRONG_MODE
            is BluetoothConnectionError.DeviceBondedException -> DEVICE_BONDING_EXISTS
            is BluetoothConnectionError.DeviceBondingRemovedFromCameraException -> BROKEN_BLUETOOTH_PAIRING
            is SdkConnectionError.FirmwareTooOldException -> FIRMWARE_UPGRADE
            else -> CAMERA_NOT_RESPONDING
        }
    }
}
