/*
 * Maps each NSD discovery event to a stream of camera events. A found service is resolved and
 * passed to ServiceFoundHandler. A lost service is looked up in the name map that handler fills.
 */
package net.grandcentrix.leicasdk.internal.discovery

import net.grandcentrix.leicasdk.internal.OLSLog
import net.grandcentrix.libleica.CameraInfo
import net.grandcentrix.libleica.DiscoveryEvent
import net.grandcentrix.libleica.DiscoveryEventType
import nsddiscovery.NsdDiscoveryEvent
import nsddiscovery.ServiceFound
import nsddiscovery.ServiceLost
import resolveoptions.ResolveOptions
import rx.Stream
import rx.StreamSource
import rxcreate.CreateStream
import rxnsd.NsdOnSubscribe
import rxoperators.EmptyStream

internal class DiscoveryEventHandler(
        private val service: BonjourDiscoveryService,
        private val alreadyDiscovered: MutableMap<String, CameraInfo>
) {

    /**
     * Used as a flatMap function; any event other than found or lost yields an empty stream.
     */
    operator fun invoke(event: NsdDiscoveryEvent): StreamSource =
            when (event) {
                is ServiceFound ->
                    CreateStream(2, NsdOnSubscribe(service.mNsdManager, event.serviceInfo, ResolveOptions.DEFAULT, 1))
                            .flatMap(ServiceFoundHandler(service, alreadyDiscovered)::invoke)
                is ServiceLost -> {
                    val lostInfo = event.serviceInfo
                    val model = alreadyDiscovered[lostInfo.serviceName]

                    // Only recorded names produce CAMERALOST, and removal means a repeated lost
                    // event for the same name emits nothing.
                    if (model != null) {
                        OLSLog.d(service.tag, "lost ${model.name}")
                        alreadyDiscovered.remove(lostInfo.serviceName)
                        Stream.just(DiscoveryEvent(DiscoveryEventType.CAMERALOST, model))
                    } else {
                        EmptyStream.INSTANCE
                    }
                }
                else -> EmptyStream.INSTANCE
            }
}
