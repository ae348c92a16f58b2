/*
 * Non-instantiable holder: the private constructor blocks creating any instance.
 */
package net.grandcentrix.leicasdk;

public final class ResourceIds {
    private ResourceIds() {
        // no instance
    }
}
