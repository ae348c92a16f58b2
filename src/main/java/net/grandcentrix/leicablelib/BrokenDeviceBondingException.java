package net.grandcentrix.leicablelib;

import qm.Checks;

/**
 * Unchecked, because it extends IllegalStateException.
 */
public final class BrokenDeviceBondingException extends IllegalStateException {
    public BrokenDeviceBondingException(String message, Throwable cause) {
        super(message, cause);
        Checks.notNullParam(cause, "cause");
    }

    /**
     * No-argument form with a fixed message and no cause.
     */
    public BrokenDeviceBondingException() {
        super("Device bonding was removed from OS");
    }
}
