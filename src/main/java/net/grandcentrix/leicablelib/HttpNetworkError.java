/*
 * Checked exception wrapping another exception, whose toString() becomes this message.
 */
package net.grandcentrix.leicablelib;

public final class HttpNetworkError extends Exception {
    public HttpNetworkError(Exception cause) {
        super(cause);
    }
}
