/*
 * Cause attached to the event channel when stopping NSD discovery fails.
 */
package net.grandcentrix.leicasdk.internal.discovery.nsd

data class DiscoveryStopFailedException(val serviceType: String, val errorCode: Int) : Exception("Discovery stop failed for $serviceType with error $errorCode")
