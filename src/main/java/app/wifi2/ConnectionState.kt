package app.wifi2

/** The phone's link to a camera's Wi-Fi network, as WifiNetworkManager holds it. */
interface ConnectionState

/** No camera network is requested or held. */
object Disconnected : ConnectionState {
    override fun toString() = "Disconnected"
}
