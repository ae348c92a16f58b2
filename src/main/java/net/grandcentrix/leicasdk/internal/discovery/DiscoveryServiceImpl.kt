package net.grandcentrix.leicasdk.internal.discovery

import Ad.g_2

import Id.s_2

import Jd.y_2

import Sf.d_2

import android.content.Context
import android.net.nsd.NsdManager

import net.grandcentrix.leicasdk.discovery.DiscoveryService
import net.grandcentrix.leicasdk.internal.discovery.nsd.NsdApiChecker
import net.grandcentrix.leicasdk.internal.discovery.nsd.NsdDiscoveryProvider
import net.grandcentrix.leicasdk.internal.discovery.nsd.NsdDiscoveryProviderSubscription
import net.grandcentrix.libleica.LibLeica

import app.task.runner.TaskRunnable

import util.asObservable

class DiscoveryServiceImpl(
    context: Context,
    libLeica: LibLeica,
    apiChecker: NsdApiChecker,
) : DiscoveryService {

    private val nsdDiscoveryProvider = NsdDiscoveryProvider(
        context,
        context.getSystemService(Context.NSD_SERVICE) as NsdManager,
        libLeica,
        apiChecker,
    )

    private val dlnaDiscoveryService = DlnaDiscoveryService(libLeica)

    /**
     * Both sources are started when this is called, and their events come out as one combined
     * stream.
     */
    override fun discoverCameras(): g_2 = g_2.q(
        beginNsdDiscovery(),
        beginDlnaDiscovery(),
    )

    private fun beginNsdDiscovery(): g_2 {
        // One NSD subscription per service type. mapTo(ArrayList()) gives the ArrayList type that
        // cancelNsdSubscriptions accepts.
        val subscriptions = listOf("_ptp._tcp", "_xaccma-http._tcp").mapTo(ArrayList()) { type ->
            nsdDiscoveryProvider.startDiscovery(type)
        }
        val eventStreams = subscriptions.map {
            d_2(it.discoveryEventChannel, true).asObservable()
        }
        return y_2(
            s_2(4, eventStreams).j(Fd.g_2.a, g_2.d, g_2.d),
            TaskRunnable(21, subscriptions),
            0,
        )
    }

    private fun beginDlnaDiscovery(): g_2 = dlnaDiscoveryService.startDiscovery()

    companion object {
        @JvmStatic
        fun cancelNsdSubscriptions(subscriptions: ArrayList<NsdDiscoveryProviderSubscription>) {
            // Acts on every subscription in the list, and an empty list does nothing.
            subscriptions.forEach { it.job.b(null) }
        }
    }

}
