/*
 * Holds Wi-Fi credentials and derives from them a camera model and whether they can be used. The
 * model comes from the SSID prefix; usability needs a non-blank key plus either a non-blank SSID
 * that is not a Lux model or a well-formed BSSID.
 */
package app.ble

import camera.CameraModel

data class WifiConfig(val ssid: String?, val bssid: String?, val key: String?) {

    fun getCameraModel(): CameraModel? {

        // A null SSID, or one with no listed prefix, gives null; prefixes are case-sensitive, so
        // "m11-" gives null.
        return when {
            this.ssid == null -> null
            this.ssid.startsWith("M11-") -> CameraModel.LEICA_M11
            this.ssid.startsWith("M11M-") -> CameraModel.LEICA_M11_M
            this.ssid.startsWith("M10-") -> CameraModel.LEICA_M10
            this.ssid.startsWith("M10D-") -> CameraModel.LEICA_M10_D
            this.ssid.startsWith("M10M-") -> CameraModel.LEICA_M10_M
            this.ssid.startsWith("M10P-") -> CameraModel.LEICA_M10_P
            this.ssid.startsWith("M10R-") -> CameraModel.LEICA_M10_R
            this.ssid.startsWith("SL-") -> CameraModel.LEICA_SL
            this.ssid.startsWith("Q-") -> CameraModel.LEICA_Q
            this.ssid.startsWith("CL-") -> CameraModel.LEICA_CL
            this.ssid.startsWith("D-LUX-") -> CameraModel.LEICA_DLUX
            this.ssid.startsWith("V-LUX-") -> CameraModel.LEICA_VLUX
            this.ssid.startsWith("S-") -> CameraModel.LEICA_S
            this.ssid.startsWith("S3-") -> CameraModel.LEICA_S3
            this.ssid.startsWith("T-") -> CameraModel.LEICA_T
            this.ssid.startsWith("TL-") -> CameraModel.LEICA_TL
            this.ssid.startsWith("TL2-") -> CameraModel.LEICA_TL2
            else -> null
        }
    }

    fun isLuxModel(): Boolean {
        // Case-sensitive prefix test against three names; a null SSID counts as not a Lux model.
        return ssid?.let { ssidNotNull -> listOf("D-Lux7", "V-Lux 5", "C-Lux").any { prefix: String -> ssidNotNull.startsWith(prefix) } }
                ?: false
    }

    fun isConfigUsable(): Boolean {
        // A null or blank key rejects the config outright; otherwise a non-blank SSID is enough
        // unless isLuxModel is true, and then only a valid BSSID lets it pass.
        return if (key.isNullOrBlank()) {
            false
        } else {
            (ssid?.isBlank() == false && !isLuxModel()) || hasValidBssid()
        }
    }

    /**
     * Requires exactly 17 characters, the length of a colon-separated MAC address, without
     * checking which characters they are.
     */
    fun hasValidBssid(): Boolean = !bssid.isNullOrEmpty() && bssid.length == 17 && bssid != "00:00:00:00:00:00"
}
