/*
 * Error value for a network id and SSID, compared and hashed on both fields like the
 * enable-failure error, but it carries no message text.
 */
package com.evrerex.connection.wifi;

import qm.i_2;

public final class NetworkUnavailable extends Throwable {
    public final int networkId;
    public final String ssid;

    /**
     * The implicit Throwable() super call leaves the detail message null, and getMessage() is not
     * overridden, so it returns null.
     */
    public NetworkUnavailable(int networkId, String ssid) {
        i_2.f(ssid, "ssid");
        this.networkId = networkId;
        this.ssid = ssid;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof NetworkUnavailable)) {
            return false;
        }
        NetworkUnavailable networkUnavailable = (NetworkUnavailable) object;
        return this.networkId == networkUnavailable.networkId && i_2.a(this.ssid, networkUnavailable.ssid);
    }

    @Override
    public final int hashCode() {
        return this.ssid.hashCode() + (Integer.hashCode(this.networkId) * 31);
    }

    @Override
    public final String toString() {
        return "NetworkUnavailable(networkId=" + this.networkId + ", ssid=" + this.ssid + ")";
    }
}
