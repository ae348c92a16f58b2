/*
 * Cause attached to the event channel when starting NSD discovery fails.
 */
package net.grandcentrix.leicasdk.internal.discovery.nsd

data class DiscoveryStartFailedException(val serviceType: String, val errorCode: Int) : Exception("Discovery start failed for $serviceType with error $errorCode")
