package com.evrerex.firmwaredownload.model

import id.CameraModel

/**
 * deviceModel is taken from the chosen firmware's cameraModel, which equals the device's model.
 */
data class UpdatableFirmware(
    val deviceId: String,
    val deviceModel: CameraModel,
    val firmware: Firmware
)
