/*
 * A single call, stop, that ends a resolver's work on its service.
 */
package net.grandcentrix.leicasdk.internal.discovery.nsd

interface NsdServiceResolver {
    fun stop()
}
