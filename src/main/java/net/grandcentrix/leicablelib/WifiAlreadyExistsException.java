/*
 * Unchecked exception with no message and no fields that acts as a value type: every instance
 * equals every other, all hash to 0, and toString is fixed.
 */
package net.grandcentrix.leicablelib;

import kotlin.jvm.internal.Intrinsics;

/**
 * Thrown if a Wifi network is already known.
 */
public final class WifiAlreadyExistsException extends IllegalStateException {

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WifiAlreadyExistsException)) {
            return false;
        }
        // Both arguments are null, so this test always passes and never returns false.
        if (!Intrinsics.areEqual((Object) null, (Object) null)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        return "WifiAlreadyExistsException(ssid=null)";
    }
}
