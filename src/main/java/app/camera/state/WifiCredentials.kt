package app.camera.state

import app.wifi2.FrequencyBand
import app.wifi2.FrequencyBand2G
import app.wifi2.WifiScanTimeouts
import app.wifi2.WifiSecurity
import app.wifi2.WifiSecurityDefault
import kotlin.time.Duration

/**
 * Credentials and settings for connecting to a camera's WiFi access point.
 *
 * @param ssid The WiFi network SSID.
 * @param key The WiFi network password/passphrase.
 * @param bssid The MAC address of the WiFi access point, if known.
 * @param wifiFrequencyBand The current frequency band.
 * @param wifiSecurity The WiFi encryption method.
 * @param wifiScanTimeout The maximum duration to wait for the camera during a scan.
 */
data class WifiCredentials(
    val ssid: String,
    val key: String,
    val bssid: String?,
    val wifiFrequencyBand: FrequencyBand = FrequencyBand2G,
    val wifiSecurity: WifiSecurity = WifiSecurityDefault,
    val wifiScanTimeout: Duration = WifiScanTimeouts.DEFAULT,
)
