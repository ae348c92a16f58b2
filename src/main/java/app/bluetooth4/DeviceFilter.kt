/*
 * Checks whether a discovered device fits the camera model and MAC address in a
 * DeviceFilterSettings.
 */
package app.bluetooth4

import app.camera.state.CameraModelResolver

class BluetoothDeviceFilter(val resolver: CameraModelResolver) {

	fun matches(device: DiscoveredDevice, byValues: DeviceFilterSettings): DiscoveredDevice? {
		val model = byValues.camera
		// A null setting matches every device; e.g. camera null with a MAC set checks only the
		// address.
		val modelMatches = model == null || resolver.resolveModel(device.name) == model
		val macMatches = byValues.macAddress == null || device.device.address == byValues.macAddress

		return if (modelMatches && macMatches) device else null
	}
}
