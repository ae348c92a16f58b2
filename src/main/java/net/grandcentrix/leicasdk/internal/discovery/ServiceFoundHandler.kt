/*
 * Turns the result of resolving one found service into at most one CAMERAFOUND event. It records
 * the camera under its service name so DiscoveryEventHandler can later report its loss.
 */
package net.grandcentrix.leicasdk.internal.discovery

import net.grandcentrix.leicasdk.internal.OLSLog
import net.grandcentrix.libleica.CameraInfo
import net.grandcentrix.libleica.DiscoveryEvent
import net.grandcentrix.libleica.DiscoveryEventType
import nsdresolve.ResolveEvent
import nsdresolve.ServiceResolved
import rx.Stream
import rx.StreamSource
import rxoperators.EmptyStream

internal class ServiceFoundHandler(
        private val service: BonjourDiscoveryService,
        private val alreadyDiscovered: MutableMap<String, CameraInfo>
) {

    operator fun invoke(event: ResolveEvent): StreamSource =
            when (event) {
                is ServiceResolved -> {
                    val foundInfo = event.nsdServiceInfo

                    // A service that toCameraInfo rejects is neither recorded nor announced;
                    // resolving the same name again overwrites its entry and emits CAMERAFOUND
                    // again.
                    service.toCameraInfo(foundInfo)?.let { info ->
                        alreadyDiscovered[foundInfo.serviceName] = info
                        OLSLog.d(service.tag, "discovered ${info.name} " +
                                "(address: ${info.address}:${info.port}, model: ${info.model})")
                        Stream.just(DiscoveryEvent(DiscoveryEventType.CAMERAFOUND, info))
                    } ?: EmptyStream.INSTANCE
                }
            }
}
