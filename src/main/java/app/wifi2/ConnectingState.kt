/*
 * The ConnectionState that WifiConnectTask stores on the manager right before it requests the
 * network.
 */
package app.wifi2

import text.StringFormatter

data class ConnectingState(val ssid: String) : ConnectionState {

    override fun toString() = StringFormatter.format(StringBuilder("Connecting(ssid="), ssid, ")")
}
