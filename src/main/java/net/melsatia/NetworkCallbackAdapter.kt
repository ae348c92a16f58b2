package net.melsatia

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities

import app.common2.ConnectionEventHandler

import events.NetworkEvents

import logging.AppLogger

/**
 * Network callback shared by several owners; [kind] selects which owner [target] is and how
 * each event is forwarded to it.
 */
class NetworkCallbackAdapter(@JvmField val kind: Int, @JvmField val target: Any?) :
    ConnectivityManager.NetworkCallback() {

    /** Kind 1: the home screen's callback, which runs [onNetworkAvailable] when a network comes. */
    constructor(onNetworkAvailable: () -> Unit) : this(1, onNetworkAvailable)

    override fun onAvailable(network: Network) {
        // Kind 1 notifies the home screen and 4 forwards to a camera network request's handler.
        // Other kinds only call super.
        when (kind) {
            1 -> {
                super.onAvailable(network)
                AppLogger.log("Internet connection available")
                (target as () -> Unit).invoke()
            }
            // Super runs first, then the event goes to the request's handler. Kind 4 does the
            // same for every forwarded event.
            4 -> {
                super.onAvailable(network)
                ((target as NetworkEvents).helper as ConnectionEventHandler).onAvailable(network)
            }
            else -> super.onAvailable(network)
        }
    }

    override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
        when (kind) {
            4 -> super.onBlockedStatusChanged(network, blocked)
            else -> super.onBlockedStatusChanged(network, blocked)
        }
    }

    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        when (kind) {
            4 -> {
                super.onCapabilitiesChanged(network, capabilities)
                ((target as NetworkEvents).helper as ConnectionEventHandler).onCapabilitiesChanged(network, capabilities)
            }
            else -> super.onCapabilitiesChanged(network, capabilities)
        }
    }

    override fun onLinkPropertiesChanged(network: Network, properties: LinkProperties) {
        when (kind) {
            4 -> super.onLinkPropertiesChanged(network, properties)
            else -> super.onLinkPropertiesChanged(network, properties)
        }
    }

    override fun onLosing(network: Network, maxMsToLive: Int) {
        when (kind) {
            4 -> super.onLosing(network, maxMsToLive)
            else -> super.onLosing(network, maxMsToLive)
        }
    }

    override fun onLost(network: Network) {
        when (kind) {
            4 -> {
                super.onLost(network)
                ((target as NetworkEvents).helper as ConnectionEventHandler).onLost(network)
            }
            else -> super.onLost(network)
        }
    }

    override fun onUnavailable() {
        when (kind) {
            4 -> {
                super.onUnavailable()
                ((target as NetworkEvents).helper as ConnectionEventHandler).onUnavailable()
            }
            else -> super.onUnavailable()
        }
    }
}
