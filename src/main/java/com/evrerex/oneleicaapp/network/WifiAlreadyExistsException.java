/*
 * Signals that a Wi-Fi network with a given SSID already exists, and keeps that SSID. Equality,
 * hash code and string form depend only on the SSID, so two instances for the same network compare
 * equal whatever their stack traces.
 */
package com.evrerex.oneleicaapp.network;

import kotlin.b0.c.k_2;

public final class WifiAlreadyExistsException extends IllegalStateException {
    private final String ssid;

    public WifiAlreadyExistsException(String ssid) {
        // The message is built from the SSID before ssid is checked, because the call to super
        // must be the constructor's first statement.
        super("It appears that the network `" + ssid + "` already exists. Please remove this network from the Wifi settings first.");
        k_2.e(ssid, "ssid");
        this.ssid = ssid;
    }

    public final String getSsid() {
        return this.ssid;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof WifiAlreadyExistsException)) {
                return false;
            }
            WifiAlreadyExistsException wifiAlreadyExistsException = (WifiAlreadyExistsException) obj;
            if (!k_2.a(this.ssid, wifiAlreadyExistsException.ssid)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.ssid.hashCode();
    }

    @Override
    public String toString() {
        return "WifiAlreadyExistsException(ssid=" + this.ssid + ")";
    }
}
