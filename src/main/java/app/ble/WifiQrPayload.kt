/*
 * Extracts Wi-Fi details from QR text by trying fixed regex patterns first, then falling back to
 * the base class or fieldValue when nothing matches.
 */
package app.ble

import app.render.DelegatingHolder

class WifiQrPayload(val text: String) : DelegatingHolder<String>(text) {

    override val timeOffset: String
        get() {
            // MAC address with '-' separators replaced by ':'
            val macAddress = Regex("M:((?:[0-9A-F]{2}-){5}[0-9A-F]{2});", RegexOption.IGNORE_CASE)
                .find(text)?.groups?.get(1)?.value?.replace('-', ':')
            return macAddress ?: super.timeOffset
        }

    /**
     * The password must be at least 8 characters. "P:abcdefgh;;" yields abcdefgh, because the lazy
     * group stops at the first run of semicolons.
     */
    override val primaryValue: String?
        get() = Regex("PW: (.{8,})|P:(.{8,}?);+").find(text)
            ?.groups
            ?.let { it[1]?.value ?: it[2]?.value }
            ?: fieldValue("P")

    override val sensorName: String?
        get() = Regex("SSID: (.*)([\n\r])|WIFI:S:(.*?);+").find(text)
            ?.groups
            ?.let { it[1]?.value ?: it[2]?.value }
            ?: fieldValue("S")
}
