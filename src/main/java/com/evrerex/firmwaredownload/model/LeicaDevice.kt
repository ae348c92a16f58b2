/*
 * A camera identified by id, with its model and firmware version.
 */
package com.evrerex.firmwaredownload.model

import camera.CameraModel

data class LeicaDevice(
    val id: String,
    val model: CameraModel,
    val firmwareVersion: String,
)
