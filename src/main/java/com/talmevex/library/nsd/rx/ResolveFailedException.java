/*
 * Checked exception for a service whose resolution failed, keeping the NsdServiceInfo that was
 * being resolved and the error code; the message includes the service info's text form and the
 * code.
 */
package com.talmevex.library.nsd.rx;

import android.net.nsd.NsdServiceInfo;

import ri.b_2;

import s.u_2;

public final class ResolveFailedException extends Exception {
    public final int errorCode;
    public final NsdServiceInfo serviceInfo;

    public ResolveFailedException(NsdServiceInfo nsdServiceInfo, int errorCode) {
        super("Resolve failed for " + nsdServiceInfo + " with error " + errorCode);
        b_2.j(nsdServiceInfo, "nsdServiceInfo");
        this.serviceInfo = nsdServiceInfo;
        this.errorCode = errorCode;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof ResolveFailedException)) {
                return false;
            }
            ResolveFailedException resolveFailedException = (ResolveFailedException) obj;
            // Two instances match only when their service infos compare equal and their codes are
            // the same; message and stack trace play no part.
            if (!b_2.b(this.serviceInfo, resolveFailedException.serviceInfo) || this.errorCode != resolveFailedException.errorCode) {
                return false;
            }
            return true;
        }
        return true;
    }

    public final int hashCode() {
        NsdServiceInfo nsdServiceInfo = this.serviceInfo;
        // A null service info contributes 0 before the weighting by 31, so the hash is then just
        // the error code.
        return Integer.hashCode(this.errorCode) + ((nsdServiceInfo != null ? nsdServiceInfo.hashCode() : 0) * 31);
    }

    public final String toString() {
        return u_2.d(new StringBuilder("ResolveFailedException(nsdServiceInfo=").append(this.serviceInfo)
                .append(", errorCode="), this.errorCode, ")");
    }
}
