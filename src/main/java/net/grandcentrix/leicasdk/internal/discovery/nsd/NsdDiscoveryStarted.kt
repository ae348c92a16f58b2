/*
 * Carries the registered service type string when discovery has started.
 */
package net.grandcentrix.leicasdk.internal.discovery.nsd

data class NsdDiscoveryStarted(val registeredType: String) : NsdDiscoveryEvent
