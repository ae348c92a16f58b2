package com.evrerex.connection.wifi

import connection.ConnectionError
import app.connection2.ConnectionErrorMessage

/**
 * The details are final, so every subtype reports the message it was built with;
 * BleAsWifiCameraException always uses its fixed title and message strings.
 */
internal abstract class WifiConnectionError(final override val details: ConnectionErrorMessage) :
    ConnectionError {
    data class WifiConnectionFailed(val msg: ConnectionErrorMessage) : WifiConnectionError(msg)
    data class WifiIsOffException(val msg: ConnectionErrorMessage) : WifiConnectionError(msg)
    data class WifiTimeoutException(val msg: ConnectionErrorMessage) : WifiConnectionError(msg)
    data class WifiBandUnsupported(val msg: ConnectionErrorMessage) : WifiConnectionError(msg)
    data object BleAsWifiCameraException :
        WifiConnectionError(
            ConnectionErrorMessage(
                R.string.connection_error_wifi_tab_ble_camera_title,
                R.string.connection_error_wifi_tab_ble_camera_message,
                null,
            ),
        )
}
