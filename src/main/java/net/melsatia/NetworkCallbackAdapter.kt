package net.melsatia

import F3.NetworkStateRunnable

import Nc.ScaffoldPresenter

import Pf.CoroutineDispatchers

import U5.MainThread

import Ye.NetworkMonitor

import a5.NetworkTracker

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities

import app.core.NetworkListenerHandle

import f4.WorkLogger

import k4.NetworkState

import m4.NetworkStateTracker
import m4.NetworkStates

import analytics2.ReconnectTask

import app.common2.NetworkEventHandler

import tg.NetworkListener

import vh.AppLog

/**
 * Network callback shared by several owners; [kind] selects which owner [target] is and how
 * each event is forwarded to it.
 */
class NetworkCallbackAdapter(@JvmField val kind: Int, @JvmField val target: Any?) :
    ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        // Kind 0 reposts to the main thread, 1 notifies a presenter, 2 updates a tracker through a
        // listener handle, 3 updates a state tracker, and 4 forwards to a monitor's handler. Other
        // kinds only call super.
        when (kind) {
            0 -> {
                // The flag is true for available and false for lost. The work runs on the main
                // thread, not the callback thread.
                val runnable = NetworkStateRunnable(this, true)
                MainThread.handler().post(runnable)
            }
            1 -> {
                super.onAvailable(network)
                AppLog.instance.log("Internet connection available")
                (target as ScaffoldPresenter).onNetworkAvailable()
            }
            2 -> {
                // With no handle attached the event is dropped.
                val handle = (target as NetworkListener).handle as NetworkListenerHandle?
                if (handle != null) {
                    val tracker = handle.owner as NetworkTracker
                    tracker.logger.debug("AndroidNetworkListener, onNetworkAvailable.")
                    // Offline is cleared before the reconnect task is launched. On loss it is only
                    // set, and no task is started.
                    tracker.configuration.offline = false
                    val task = ReconnectTask(tracker, null)
                    CoroutineDispatchers.launch(tracker.scope, tracker.dispatcher, null, task, 2)
                }
            }
            // Super runs first, then the event goes to the monitor's handler. Kind 4 does the same
            // for every forwarded event.
            4 -> {
                super.onAvailable(network)
                ((target as NetworkMonitor).callbacks as NetworkEventHandler).onAvailable(network)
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
            3 -> {
                WorkLogger.get().debug(NetworkStates.TAG, "Network capabilities changed: $capabilities")
                val hasInternet = capabilities.hasCapability(12)
                val validated = capabilities.hasCapability(16)
                // Negated: metered is true when capability 11 is absent.
                val metered = !capabilities.hasCapability(11)
                val notRoaming = capabilities.hasCapability(18)
                val state = NetworkState(hasInternet, validated, metered, notRoaming)
                (target as NetworkStateTracker).setState(state)
            }
            4 -> {
                super.onCapabilitiesChanged(network, capabilities)
                ((target as NetworkMonitor).callbacks as NetworkEventHandler).onCapabilitiesChanged(network, capabilities)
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
            0 -> {
                val runnable = NetworkStateRunnable(this, false)
                MainThread.handler().post(runnable)
            }
            2 -> {
                val handle = (target as NetworkListener).handle as NetworkListenerHandle?
                if (handle != null) {
                    val tracker = handle.owner as NetworkTracker
                    tracker.logger.debug("AndroidNetworkListener, onNetworkUnavailable.")
                    tracker.configuration.offline = true
                }
            }
            3 -> {
                WorkLogger.get().debug(NetworkStates.TAG, "Network connection lost")
                val tracker = target as NetworkStateTracker
                // On loss the state is re-read from the connectivity manager's active network
                // instead of being forced offline, since the lost network need not be the active
                // one.
                tracker.setState(NetworkStates.activeNetworkState(tracker.connectivityManager))
            }
            4 -> {
                super.onLost(network)
                ((target as NetworkMonitor).callbacks as NetworkEventHandler).onLost(network)
            }
            else -> super.onLost(network)
        }
    }

    override fun onUnavailable() {
        when (kind) {
            4 -> {
                super.onUnavailable()
                ((target as NetworkMonitor).callbacks as NetworkEventHandler).onUnavailable()
            }
            else -> super.onUnavailable()
        }
    }
}
