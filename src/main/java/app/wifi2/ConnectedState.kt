/*
 * A ConnectionState carrying an SSID; toString formats it with a Connected(ssid= prefix.
 */
package app.wifi2

import text.StringFormatter

data class ConnectedState(val ssid: String) : ConnectionState {

    override fun toString() = StringFormatter.format(StringBuilder("Connected(ssid="), ssid, ")")
}
