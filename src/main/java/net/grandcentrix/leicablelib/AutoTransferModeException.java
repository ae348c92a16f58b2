/*
 * Single shared exception signalling that auto transfer is enabled; the private constructor leaves
 * INSTANCE as its only instance.
 */
package net.grandcentrix.leicablelib;

public final class AutoTransferModeException extends IllegalStateException {

    public static final AutoTransferModeException INSTANCE = new AutoTransferModeException();

    private AutoTransferModeException() {
        super("Auto transfer is enabled");
    }
}
