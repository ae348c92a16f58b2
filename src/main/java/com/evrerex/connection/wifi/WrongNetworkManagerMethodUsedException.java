/*
 * One shared unchecked error, INSTANCE; its stack trace is captured once when the class
 * initializes, not at each throw.
 */
package com.evrerex.connection.wifi;

public final class WrongNetworkManagerMethodUsedException extends RuntimeException {
    public static final WrongNetworkManagerMethodUsedException INSTANCE = new WrongNetworkManagerMethodUsedException();

    private WrongNetworkManagerMethodUsedException() {
        super("It seems you're using the wrong method for your Android API version.");
    }
}
