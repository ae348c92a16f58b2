package net.grandcentrix.libleica;

/**
 * Connection transports. UNDEFINED stands for an invalid transport, not a real link.
 */
public enum TransportType {
    /** invalid transport */
    UNDEFINED,
    /** WIFI transport type */
    WIFI,
    /** USB transport type */
    USB,
    MFI;

}
