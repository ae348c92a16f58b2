/*
 * Checked exception for a network service discovery that failed to stop, built like the
 * start-failure exception: the service type and error code are kept as fields and written into the
 * message. equals and hashCode consider only those two values, never the message or stack trace.
 */
package com.talmevex.library.nsd.rx;

import ri.b_2;

import s.u_2;

public final class DiscoveryStopFailedException extends Exception {
    public final int errorCode;
    public final String serviceType;

    public DiscoveryStopFailedException(String serviceType, int errorCode) {
        super("Discovery stop failed for " + serviceType + " with error " + errorCode);
        b_2.j(serviceType, "serviceType");
        this.serviceType = serviceType;
        this.errorCode = errorCode;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof DiscoveryStopFailedException)) {
                return false;
            }
            DiscoveryStopFailedException discoveryStopFailedException = (DiscoveryStopFailedException) obj;
            if (!b_2.b(this.serviceType, discoveryStopFailedException.serviceType) || this.errorCode != discoveryStopFailedException.errorCode) {
                return false;
            }
            return true;
        }
        return true;
    }

    public final int hashCode() {
        String str = this.serviceType;
        // The type's hash is weighted by 31 and the code added, so type hash 10 with code 2 gives
        // 312.
        return Integer.hashCode(this.errorCode) + ((str != null ? str.hashCode() : 0) * 31);
    }

    public final String toString() {
        return u_2.d(new StringBuilder("DiscoveryStopFailedException(serviceType=").append(this.serviceType)
                .append(", errorCode="), this.errorCode, ")");
    }
}
