package app.wifi2

/** The encryption of a camera's Wi-Fi network: SAE takes a WPA3 passphrase, the rest WPA2. */
sealed class WifiSecurity {
    object SAE : WifiSecurity()
}

object WifiSecurityDefault : WifiSecurity()
