/*
 * Optional camera model and MAC address that a discovered device must match; null means any.
 */
package app.bluetooth4

import app.camera.state.CameraModel2

data class DeviceFilterSettings(
	val camera: CameraModel2? = null,
	val macAddress: String? = null
)
