/*
 * Provides one shared exception for a failed Wi-Fi connection. Its stack trace is captured once,
 * when the class loads.
 */
package com.evrerex.oneleicaapp.network;

public final class WifiConnectionException extends IllegalStateException {
    public static final WifiConnectionException INSTANCE = new WifiConnectionException();

    private WifiConnectionException() {
        super("Could not connect to wifi");
    }
}
