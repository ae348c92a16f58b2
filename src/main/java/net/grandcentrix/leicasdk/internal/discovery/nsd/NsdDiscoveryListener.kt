package net.grandcentrix.leicasdk.internal.discovery.nsd

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * send() suspends on this rendezvous channel, so found and lost events are sent from launched
 * coroutines. They are started undispatched, so each send begins in callback order.
 */
internal class NsdDiscoveryListener(private val scope: CoroutineScope) : NsdManager.DiscoveryListener {
    val channel = Channel<NsdDiscoveryEvent>()

    override fun onDiscoveryStarted(serviceType: String) {
        /* nothing to do */
    }

    override fun onDiscoveryStopped(serviceType: String) {
        // Closing without a cause ends the consumer's flow normally.
        channel.close()
    }

    override fun onServiceFound(serviceInfo: NsdServiceInfo) {
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            channel.send(NsdDiscoveryServiceFound(serviceInfo))
        }
    }

    override fun onServiceLost(serviceInfo: NsdServiceInfo) {
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            channel.send(NsdDiscoveryServiceLost(serviceInfo))
        }
    }

    override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
        // Closing with a cause makes the consumer's collect throw it and fail the job.
        channel.close(DiscoveryStartFailedException(serviceType, errorCode))
    }

    override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {
        channel.close(DiscoveryStopFailedException(serviceType, errorCode))
    }
}
