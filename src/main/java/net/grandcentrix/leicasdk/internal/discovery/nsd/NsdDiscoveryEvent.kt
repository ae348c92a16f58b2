package net.grandcentrix.leicasdk.internal.discovery.nsd

/**
 * Event for NsdDiscoveryListener
 */
internal sealed interface NsdDiscoveryEvent
