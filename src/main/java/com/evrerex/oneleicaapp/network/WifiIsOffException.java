/*
 * Provides one shared exception, created when the class loads, for when Wi-Fi is turned off.
 */
package com.evrerex.oneleicaapp.network;

public final class WifiIsOffException extends IllegalStateException {
    public static final WifiIsOffException INSTANCE = new WifiIsOffException();

    private WifiIsOffException() {
        super("WiFi is off");
    }
}
