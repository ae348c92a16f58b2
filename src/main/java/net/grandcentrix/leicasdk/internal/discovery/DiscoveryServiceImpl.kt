/*
 * Merges camera discovery from two sources into one Flowable: NSD browsing over two service types,
 * and the DLNA discovery service. The NSD subscriptions start as soon as discoverCameras builds
 * the stream, not when it is subscribed. Their event channels are turned into Flowables, and when
 * the merged NSD stream terminates or is cancelled, every subscription's job is cancelled.
 */
package net.grandcentrix.leicasdk.internal.discovery

import io.reactivex.rxjava3.core.Flowable

import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.rx3.asFlowable

import android.content.Context
import android.net.nsd.NsdManager

import net.grandcentrix.leicasdk.discovery.DiscoveryService
import net.grandcentrix.leicasdk.internal.discovery.nsd.NsdApiChecker
import net.grandcentrix.leicasdk.internal.discovery.nsd.NsdDiscoveryProvider
import net.grandcentrix.leicasdk.internal.discovery.nsd.NsdDiscoveryProviderSubscription
import net.grandcentrix.libleica.DiscoveryEvent
import net.grandcentrix.libleica.LibLeica

class DiscoveryServiceImpl(
    context: Context,
    libLeica: LibLeica,
    apiChecker: NsdApiChecker,
) : DiscoveryService {

    /**
     * The NsdManager is fetched from the system service once, at construction.
     */
    private val nsdDiscoveryProvider = NsdDiscoveryProvider(
        context,
        context.getSystemService(Context.NSD_SERVICE) as NsdManager,
        libLeica,
        apiChecker,
    )

    private val dlnaDiscoveryService = DlnaDiscoveryService(libLeica)

    override fun discoverCameras(): Flowable<DiscoveryEvent> = Flowable.merge(
        beginNsdDiscovery(),
        beginDlnaDiscovery(),
    )

    private fun beginNsdDiscovery(): Flowable<DiscoveryEvent> {
        // Starts one provider subscription per service type.
        val subscriptions = listOf("_ptp._tcp", "_xaccma-http._tcp").mapTo(ArrayList()) { type ->
            nsdDiscoveryProvider.startDiscovery(type)
        }
        val eventStreams = subscriptions.map {
            // A channel consumed with consumeAsFlow can be collected only once, so each of these
            // Flowables supports a single subscription.
            it.discoveryEventChannel.consumeAsFlow().asFlowable()
        }
        return Flowable.merge(eventStreams)
            .doFinally { cancelNsdSubscriptions(subscriptions) }
    }

    private fun beginDlnaDiscovery(): Flowable<DiscoveryEvent> = dlnaDiscoveryService.startDiscovery()

    companion object {
        @JvmStatic
        fun cancelNsdSubscriptions(subscriptions: ArrayList<NsdDiscoveryProviderSubscription>) {
            subscriptions.forEach { it.job.cancel() }
        }
    }

}
