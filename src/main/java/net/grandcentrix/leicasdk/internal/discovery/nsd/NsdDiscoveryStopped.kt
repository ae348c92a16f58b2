/*
 * Carries the service type string when discovery has stopped.
 */
package net.grandcentrix.leicasdk.internal.discovery.nsd

data class NsdDiscoveryStopped(val serviceType: String) : NsdDiscoveryEvent
