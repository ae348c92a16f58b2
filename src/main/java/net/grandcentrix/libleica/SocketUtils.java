package net.grandcentrix.libleica;

/**
 * SocketUtils.  Binds sockets to the Wi-Fi network.
 *
 */
public abstract class SocketUtils {
    /*
     * Bind the socket to wifi
     *
     * @param networkId The Id of the network you are binding to
     */
    public abstract void bindSocketToWifi(int networkId);
}
