package app.bluetooth4

import app.camera.state.CameraModel

/**
 * Both default to null, which matches any device.
 */
data class BluetoothDeviceFilterSettings(
	val camera: CameraModel? = null,
	val macAddress: String? = null
)
