/*
 * Identifies a camera's firmware by id, model, version and serial number.
 */
package app.firmware

import app.camera.model.CameraModel

data class FirmwareSearchable(
    val id: String,
    val cameraModel: CameraModel,
    val firmwareVersion: String,
    val serialNumber: String
)
