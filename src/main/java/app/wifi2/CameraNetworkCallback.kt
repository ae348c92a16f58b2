/*
 * Passes Android connectivity events for one network request to a ConnectionEventHandler taken
 * from camera.helper. Only availability, capability changes, loss and unavailability are
 * forwarded, while the other overrides just call the base class. Each forward casts helper, so a
 * helper of any other type throws ClassCastException inside the system callback.
 */
package app.wifi2

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import app.common2.ConnectionEventHandler
import events.NetworkEvents

/**
 * FLAG_INCLUDE_LOCATION_INFO lets delivered capabilities carry location-sensitive Wi-Fi details.
 * This class is used only when QualaraSettings.isAtLeastS holds.
 */
class CameraNetworkCallback(val camera: NetworkEvents) : ConnectivityManager.NetworkCallback(ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO) {
    
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        (camera.helper as ConnectionEventHandler).onAvailable(network)
    }
    
    override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
        super.onBlockedStatusChanged(network, blocked)
    }
    
    /**
     * Forwarded on every capability update, not just the first, so the handler may receive several
     * for one connection.
     */
    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        (camera.helper as ConnectionEventHandler).onCapabilitiesChanged(network, networkCapabilities)
    }

    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties)
    }

    override fun onLosing(network: Network, maxMsToLive: Int) {
        super.onLosing(network, maxMsToLive)
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        (camera.helper as ConnectionEventHandler).onLost(network)
    }

    /**
     * The system calls this when the timeout passed to requestNetwork runs out without a matching
     * network.
     */
    override fun onUnavailable() {
        super.onUnavailable()
        (camera.helper as ConnectionEventHandler).onUnavailable()
    }
}
