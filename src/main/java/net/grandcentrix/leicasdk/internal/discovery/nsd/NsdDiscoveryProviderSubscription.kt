/*
 * Holds a coroutine Job together with a channel of DiscoveryEvent values.
 */
package net.grandcentrix.leicasdk.internal.discovery.nsd

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import net.grandcentrix.libleica.DiscoveryEvent

class NsdDiscoveryProviderSubscription(
    val job: Job,
    val discoveryEventChannel: Channel<DiscoveryEvent>
)
