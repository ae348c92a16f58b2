/*
 * Provides one shared unchecked exception saying that the network method used does not match the
 * running Android API version.
 */
package com.evrerex.oneleicaapp.network;

public final class WrongNetworkManagerMethodUsedException extends RuntimeException {
    public static final WrongNetworkManagerMethodUsedException INSTANCE = new WrongNetworkManagerMethodUsedException();

    private WrongNetworkManagerMethodUsedException() {
        super("It seems you're using the wrong method for your Android API version.");
    }
}
