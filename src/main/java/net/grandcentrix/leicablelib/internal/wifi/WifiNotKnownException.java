/*
 * Checked exception whose message names the unknown network id passed in.
 */
package net.grandcentrix.leicablelib.internal.wifi;

public final class WifiNotKnownException extends Exception {
    public WifiNotKnownException(int networkId) {
        super("Network " + networkId + " is unknown");
    }
}
