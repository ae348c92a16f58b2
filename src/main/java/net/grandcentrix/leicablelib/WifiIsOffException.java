/*
 * One shared instance of an unchecked exception with a fixed message.
 */
package net.grandcentrix.leicablelib;

public final class WifiIsOffException extends IllegalStateException {

    public static final WifiIsOffException instance = new WifiIsOffException();

    private WifiIsOffException() {
        super("WiFi is off");
    }
}
