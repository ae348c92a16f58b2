package app.camera.state

/**
 * A camera found over Bluetooth Low Energy.
 *
 * @param name The camera display name.
 * @param model The detected [CameraModel2].
 * @param macAddress The Bluetooth hardware MAC address.
 * @param uuid The UUID of the camera.
 * @param batteryLevel The battery charge level, if available.
 * @param firmwareVersion The camera firmware version string, if available.
 */
data class BluetoothCamera(
    val name: String,
    val model: CameraModel2,
    val macAddress: String,
    val uuid: String,
    val batteryLevel: Int? = null,
    val firmwareVersion: String? = null
)
