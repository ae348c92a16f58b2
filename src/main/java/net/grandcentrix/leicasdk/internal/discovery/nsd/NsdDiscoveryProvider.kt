/*
 * Runs DNS-SD discovery for one service type and keeps one resolver per found service, all writing
 * to a single shared events channel. startDiscovery acquires the multicast lock and launches a
 * collector over the listener's channel. It then registers the listener and returns the job with
 * the events channel. Found reports add a resolver unless one exists for that name and type, and
 * lost reports stop and remove it. However the collector ends, shutdownDiscovery stops discovery
 * and the remaining resolvers and releases the lock.
 */
package net.grandcentrix.leicasdk.internal.discovery.nsd

import android.annotation.SuppressLint
import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.net.wifi.WifiManager
import android.os.Build
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch
import net.grandcentrix.leicasdk.internal.OLSLog
import net.grandcentrix.libleica.DiscoveryEvent
import net.grandcentrix.libleica.LibLeica

/**
 * Discovers devices using Android NSD API.
 * Supports both APIs available before and from Android 14 (UPSIDE_DOWN_CAKE)
 */
class NsdDiscoveryProvider(
    internal val context: Context,
    internal val nsdManager: NsdManager,
    private val libleica: LibLeica,
    internal val apiChecker: NsdApiChecker,
) {
    /**
     * Reference-counted Wi-Fi multicast lock held while discovering
     */
    private val multicastLock by lazy {
        context.getSystemService(Context.WIFI_SERVICE).let {
            it as WifiManager
        }.createMulticastLock("Leica FOTOS").apply {
            // With reference counting, each acquire in startDiscovery is paired with one release
            // in shutdownDiscovery, so several discoveries on this provider share the lock until
            // the last release.
            setReferenceCounted(true)
        }
    }

    internal val tag = "NsdDiscoveryProvider"

    /**
     * Stops the discovery, all resolvers and releases the multicast lock.
     */
    private fun shutdownDiscovery(
        listener: NsdDiscoveryListener,
        resolvers: MutableMap<NsdServiceInfo, NsdServiceResolver>,
    ) {
        // Catching the exception lets the resolvers and the lock still be cleaned up when
        // unregistering fails.
        try {
            nsdManager.stopServiceDiscovery(listener)
        } catch (e: IllegalArgumentException) {
            // The listener was never registered, e.g. when starting the discovery failed.
            OLSLog.i(tag, "NsdDiscovery listener not registered")
        }
        // Stops every service that was found and not yet lost.
        resolvers.forEach {
            it.value.stop()
        }
        multicastLock.release()
    }

    /**
     * Finds the stored key describing the same service as [service], by name and type.
     */
    private fun Map<NsdServiceInfo, NsdServiceResolver>.keyFor(service: NsdServiceInfo): NsdServiceInfo? =
        keys.firstOrNull { it.serviceName == service.serviceName && it.serviceType == service.serviceType }

    /**
     * Starts device discovery.
     *
     * @param serviceType specific to protocol
     * @return the [NsdDiscoveryProviderSubscription] wrapping the discovery job and the event channel
     */
    @SuppressLint("NewApi")
    fun startDiscovery(serviceType: String): NsdDiscoveryProviderSubscription {
        val runner = CoroutineScope(Dispatchers.Default)
        // Keyed by the first NsdServiceInfo reported for a service; lookups go through keyFor, so
        // a later object with the same name and type finds that entry.
        val resolvers = HashMap<NsdServiceInfo, NsdServiceResolver>()
        val listener = NsdDiscoveryListener(runner)
        // Handed to every resolver and returned in the subscription, so the caller reads all
        // resolver output from one channel.
        val events: Channel<DiscoveryEvent> = Channel()
        val builder = CameraInfoBuilder(libleica, apiChecker)

        // The matching release is in shutdownDiscovery.
        multicastLock.acquire()
        val job = runner.launch {
            // consumeAsFlow cancels the listener channel when collection ends. Collection finishes
            // when the listener closes the channel, and throws its start or stop failure exception
            // if there is one.
            listener.channel.consumeAsFlow().collect {
                when (it) {
                    is NsdDiscoveryStarted -> {
                        OLSLog.i(tag, "NsdDiscovery started")
                    }
                    is NsdDiscoveryServiceFound -> {
                        // A repeated report, e.g. "SL2-123456" of _ptp._tcp found twice, creates
                        // no second resolver.
                        if (resolvers.keyFor(it.service) == null) {
                            // Android 14 and later use NsdModernResolver, which also takes the
                            // context; earlier levels use NsdLegacyResolver.
                            resolvers[it.service] = if (apiChecker.getApiLevel() >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                NsdModernResolver(
                                    context,
                                    nsdManager,
                                    builder,
                                    events,
                                    runner,
                                    it.service
                                )
                            } else {
                                NsdLegacyResolver(
                                    nsdManager,
                                    builder,
                                    events,
                                    runner,
                                    it.service
                                )
                            }
                        }
                    }
                    is NsdDiscoveryServiceLost -> {
                        // Removes by the stored key, not the lost object, and stops that resolver;
                        // a loss for an untracked service does nothing.
                        resolvers.keyFor(it.service)?.let { key -> resolvers.remove(key)?.stop() }
                    }
                    is NsdDiscoveryStopped -> {
                        shutdownDiscovery(listener, resolvers)
                    }
                }
            }
        }

        // Runs on normal close, failure exception or cancellation, so cleanup happens even without
        // a stop event.
        job.invokeOnCompletion {
            shutdownDiscovery(listener, resolvers)
        }
        // Registered after the collector and completion handler exist, so any callback that closes
        // the channel triggers cleanup.
        nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, listener)
        return NsdDiscoveryProviderSubscription(job, events)
    }
}


/**
 * Android NSD service types to discover cameras.
 */
const val epxtServiceType = "_xaccma-http._tcp"
/**
 * getProtocol matches these by substring: this one maps to IPPT, the other to EPXT.
 */
const val ipptServiceType = "_ptp._tcp"
