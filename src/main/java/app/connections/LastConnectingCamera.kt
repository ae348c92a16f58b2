/*
 * Immutable camera details, in which only the firmware version and the serial number may be null.
 */
package app.connections

import java.util.Date

data class LastConnectingCamera (
    val cameraName: String,
    val cameraModel: String,
    val lastInteraction: Date,
    val firmwareVersion: String?,
    val serialNumber: String?
)
