package app.render

/**
 * Reads a Wi-Fi network's QR code text, `WIFI:S:<ssid>;T:<security>;P:<password>;B:<bssid>;;`,
 * where `\` escapes the next character.
 */
open class DelegatingHolder<T : CharSequence>(val value: T) {

    /** The network's name. */
    open val sensorName: String? get() = fieldValue("S")

    /** The network's password. */
    open val primaryValue: String? get() = fieldValue("P")

    /** The access point's address; empty when the code gives none. */
    open val timeOffset: String get() = fieldValue("B") ?: ""

    /** The value of the field [key], null when the text has no such field. */
    fun fieldValue(key: String): String? {
        val field = StringBuilder()
        var escaped = false
        for (c in value.toString().removePrefix("WIFI:") + ";") {
            when {
                escaped -> {
                    field.append(c)
                    escaped = false
                }
                c == '\\' -> escaped = true
                c == ';' -> {
                    if (field.startsWith("$key:")) return field.substring(key.length + 1)
                    field.clear()
                }
                else -> field.append(c)
            }
        }
        return null
    }
}
