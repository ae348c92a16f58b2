/*
 * Unchecked exception for a device whose OS bonding was removed; the two-argument form also wraps
 * a cause, which must be non-null.
 */
package net.grandcentrix.leicablelib;

import kotlin.jvm.internal.Intrinsics;

public final class BrokenDeviceBondingException extends IllegalStateException {
    public BrokenDeviceBondingException(String message, Throwable cause) {
        super(message, cause);
        Intrinsics.checkNotNullParameter(cause, "cause");
    }

    public BrokenDeviceBondingException() {
        super("Device bonding was removed from OS");
    }
}
