/*
 * Error value naming the network id and SSID that could not be enabled. Two errors are equal when
 * both fields match, and the message is fixed at construction.
 */
package com.evrerex.connection.wifi;

import qm.i_2;

public final class CouldNotEnableNetwork extends Throwable {
    public final int networkId;
    public final String ssid;
    public final String message;

    public CouldNotEnableNetwork(int networkId, String ssid) {
        i_2.f(ssid, "ssid");
        this.networkId = networkId;
        this.ssid = ssid;
        // Built once: id 7 with ssid Lab reads "System could not enable network: 7 for Lab".
        this.message = "System could not enable network: " + networkId + " for " + ssid;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CouldNotEnableNetwork)) {
            return false;
        }
        CouldNotEnableNetwork couldNotEnableNetwork = (CouldNotEnableNetwork) object;
        return this.networkId == couldNotEnableNetwork.networkId && i_2.a(this.ssid, couldNotEnableNetwork.ssid);
    }

    @Override // java.lang.Throwable
    public final String getMessage() {
        return this.message;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the id itself, so id 2 adds 62 to the ssid hash; this hashes
        // the same two fields that equals compares.
        return this.ssid.hashCode() + (Integer.hashCode(this.networkId) * 31);
    }

    @Override
    public final String toString() {
        return "CouldNotEnableNetwork(networkId=" + this.networkId + ", ssid=" + this.ssid + ")";
    }
}
