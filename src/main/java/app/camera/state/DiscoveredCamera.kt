/*
 * Pairs a Bluetooth camera with the time it was last discovered, if known.
 */
package app.camera.state

data class DiscoveredCamera(
    val bluetoothCamera: BluetoothCamera,
    val lastDiscoveryTimeMillis: Long?
)
