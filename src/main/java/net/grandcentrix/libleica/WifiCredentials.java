/*
 * Carries the encryption type, SSID, passphrase and BSSID needed to join a WiFi network, fixed at
 * construction, with value-based equals and hashCode.
 */
package net.grandcentrix.libleica;

/**
 * WiFi credentials
 */
public final class WifiCredentials {
    /** WiFi encryption format to use */
    /*package*/ final WifiEncryption mEncryption;
    /** service set identifier */
    /*package*/ final String mSsid;
    /** network password */
    /*package*/ final String mPassphrase;
    /** basic service set identifier; MAC address of the WiFi network */
    /*package*/ final String mBssid;

    public WifiCredentials(
        WifiEncryption encryption,
        String ssid,
        String passphrase,
        String bssid) {
        this.mEncryption = encryption;
        this.mSsid = ssid;
        this.mPassphrase = passphrase;
        this.mBssid = bssid;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WifiCredentials)) {
            return false;
        }
        WifiCredentials other = (WifiCredentials) o;
        // Encryption compares by identity, which works because WifiEncryption is an enum. The
        // three strings are dereferenced without null checks, so this instance's ssid, passphrase
        // and bssid must be non-null.
        return this.mEncryption == other.mEncryption
            && this.mSsid.equals(other.mSsid)
            && this.mPassphrase.equals(other.mPassphrase)
            && this.mBssid.equals(other.mBssid);
    }

    public String getBssid() {
        return mBssid;
    }

    public WifiEncryption getEncryption() {
        return mEncryption;
    }

    public String getPassphrase() {
        return mPassphrase;
    }

    public String getSsid() {
        return mSsid;
    }

    @Override
    public int hashCode() {
        // All four fields are hashed with no null guard, so every one must be non-null before
        // hashCode is called.
        int _hashCode = 17;
        // Enum hashCode is identity-based, so this value can differ between runs of the program
        // even for equal credentials, though it stays consistent within one run.
        _hashCode = 31 * _hashCode + mEncryption.hashCode();
        _hashCode = 31 * _hashCode + mSsid.hashCode();
        _hashCode = 31 * _hashCode + mPassphrase.hashCode();
        _hashCode = 31 * _hashCode + mBssid.hashCode();
        return _hashCode;
    }

    @Override
    public String toString() {
        return "WifiCredentials{"
                + "mEncryption=" + mEncryption + ","
                + "mSsid=" + mSsid + ","
                + "mPassphrase=" + mPassphrase + ","
                + "mBssid=" + mBssid
                + "}";
    }
}
