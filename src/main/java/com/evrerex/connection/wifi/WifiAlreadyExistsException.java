/*
 * Unchecked error for an SSID that already exists; it is equal to, and hashes like, any other
 * instance with the same ssid.
 */
package com.evrerex.connection.wifi;

import b0.t0_2;

import qm.i_2;

public final class WifiAlreadyExistsException extends IllegalStateException {
    public final String ssid;

    public WifiAlreadyExistsException(String ssid) {
        // The message is built from the argument before i_2.f runs, because the super call has to
        // come first.
        super("It appears that the network `" + ssid + "` already exists. Please remove this network from the Wifi settings first.");
        i_2.f(ssid, "ssid");
        this.ssid = ssid;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        return (object instanceof WifiAlreadyExistsException) && i_2.a(this.ssid, ((WifiAlreadyExistsException) object).ssid);
    }

    @Override
    public final int hashCode() {
        return this.ssid.hashCode();
    }

    @Override
    public final String toString() {
        return t0_2.f(new StringBuilder("WifiAlreadyExistsException(ssid="), this.ssid, ")");
    }
}
