package pairing

/**
 * The Bluetooth uuid and the pairing uuid a camera was paired with.
 */
data class PairingKey(val first: String, val second: String)
