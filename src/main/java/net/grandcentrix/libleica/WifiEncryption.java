package net.grandcentrix.libleica;

/**
 * Encryption schemes used by WifiCredentials; only WPA and WEP exist.
 */
public enum WifiEncryption {
    /** WPA (Wi-Fi Protected Access) */
    WPA,
    /** WEP (Wired Equivalent Privacy) */
    WEP;

}
