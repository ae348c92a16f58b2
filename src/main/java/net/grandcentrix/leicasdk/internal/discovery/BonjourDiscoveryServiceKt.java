/*
 * DNS-SD service types to browse for: an HTTP-based one and PTP over TCP.
 */
package net.grandcentrix.leicasdk.internal.discovery;

public final class BonjourDiscoveryServiceKt {
    public static final String EPXT_SERVICE_TYPE = "_xaccma-http._tcp";
    public static final String IPPT_SERVICE_TYPE = "_ptp._tcp";
}
