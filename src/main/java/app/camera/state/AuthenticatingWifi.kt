package app.camera.state

/**
 * Indicates that an authentication attempt to a WiFi network is in progress.
 *
 * @param ssid The SSID of the WiFi network currently being authenticated against.
 */
data class AuthenticatingWifi(val ssid: String) : ProgressState
