/*
 * Immutable value pairing a camera's name with its battery level reading.
 */
package app.camera.status

data class BatteryInfo(val cameraName: String, val level: Int)
