package app.common2

import android.net.Network
import android.net.NetworkCapabilities
import app.wifi2.ConnectedState
import app.wifi2.Disconnected
import app.wifi2.WifiNetworkManager
import com.evrerex.connection.wifi.WifiConnectionException
import com.evrerex.connection.wifi.WifiNetworkLostException
import io.reactivex.rxjava3.core.CompletableEmitter
import logging.AppLogger

/**
 * The answers to one request for the camera's network: available completes the connect and hands
 * the network to the SDK; lost or unavailable leave the manager disconnected and fail the connect
 * while it still waits.
 */
class ConnectionEventHandler(
    private val emitter: CompletableEmitter,
    private val manager: WifiNetworkManager,
    private val ssid: String,
    private val bssid: String?
) {
    fun onAvailable(network: Network) {
        AppLogger.info("Network available for ssid=$ssid (BSSID: $bssid)")
        manager.state = ConnectedState(ssid)
        manager.sdk.setWifiNetwork(network)
        emitter.onComplete()
    }

    fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        AppLogger.debug("Capabilities of $ssid changed: $capabilities")
    }

    fun onLost(network: Network) {
        AppLogger.info("Network lost for ssid=$ssid")
        manager.state = Disconnected
        manager.sdk.setWifiNetwork(null)
        emitter.tryOnError(WifiNetworkLostException)
    }

    fun onUnavailable() {
        AppLogger.info("Network unavailable for ssid=$ssid")
        manager.state = Disconnected
        emitter.tryOnError(WifiConnectionException)
    }
}
