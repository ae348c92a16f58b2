package app.camera.state

/**
 * Pairs a camera with its BLE pairing UUID.
 *
 * @param pairingUuid The pairing UUID of the camera.
 * @see BluetoothCamera
 */
data class PairableBluetoothCamera(
    val pairingUuid: String,
    val camera: BluetoothCamera
)
