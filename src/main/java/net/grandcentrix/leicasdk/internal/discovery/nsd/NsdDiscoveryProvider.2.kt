package net.grandcentrix.leicasdk.internal.discovery.nsd

/**
 * Android NSD service types to discover cameras.
 */
const val epxtServiceType = "_xaccma-http._tcp"
/**
 * Kept in the same "_name._protocol" form as the type above.
 */
const val ipptServiceType = "_ptp._tcp"
