/*
 * Saved Wi‑Fi connection: SSID, encrypted password and optional BSSID with camera meta. withMeta
 * replaces only the meta, and hashCode mixes all four properties, with a null bssid adding 0.
 */
package app.camera.connection

data class WifiConnection(
    override val meta: CameraMetaInfo,
    val ssid: String,
    val encryptedWifiPw: String,
    val bssid: String?,
) : SavedCameraConnection() {
    fun withMeta(meta: CameraMetaInfo) = copy(meta = meta)

    override fun hashCode(): Int {
        var result = ssid.hashCode()
        result = 31 * result + encryptedWifiPw.hashCode()
        result = 31 * result + meta.hashCode()
        return 31 * result + (bssid?.hashCode() ?: 0)
    }

    override fun toString(): String =
        "WifiCameraConnection(ssid=$ssid, encryptedWifiPw=$encryptedWifiPw, meta=$meta, bssid=$bssid)"
}
