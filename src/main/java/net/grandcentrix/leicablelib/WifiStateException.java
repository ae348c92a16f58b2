/*
 * Unchecked exception used through one shared instance; its private constructor blocks new ones.
 */
package net.grandcentrix.leicablelib;

public final class WifiStateException extends IllegalStateException {

    public static final WifiStateException instance = new WifiStateException();

    private WifiStateException() {
        super("Wifi State error");
    }
}
