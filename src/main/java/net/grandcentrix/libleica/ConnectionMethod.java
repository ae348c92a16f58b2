package net.grandcentrix.libleica;

/**
 * A Camera lists every method it supports, so one camera may carry several of these.
 */
public enum ConnectionMethod {
    /**
     * The method used to connect to the camera cannot be determined.
     */
    UNKNOWN,
    /**
     * Use manual discovery approach.
     */
    MANUAL,
    /**
     * Use automatic pairing approach via 2D bar code discovery.
     */
    QR_CODE,
    /**
     * Use automatic pairing approach via Bluetooth Low Energy device-specific discovery
     */
    BLUETOOTH
}
