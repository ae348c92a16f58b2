/*
 * Provides one shared IllegalStateException instance for a failed Wi-Fi connection; the private
 * constructor prevents outside instances.
 */
package net.grandcentrix.leicablelib;

public final class WifiConnectionException extends IllegalStateException {
    public static final WifiConnectionException instance = new WifiConnectionException();

    private WifiConnectionException() {
        super("Could not connect to wifi");
    }
}
