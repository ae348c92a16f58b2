/*
 * Wraps a lost NsdServiceInfo so it travels as an NsdDiscoveryEvent.
 */
package net.grandcentrix.leicasdk.internal.discovery.nsd

import android.net.nsd.NsdServiceInfo

data class NsdDiscoveryServiceLost(val service: NsdServiceInfo) : NsdDiscoveryEvent
