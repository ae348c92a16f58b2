/*
 * Pairs a device id and camera model with the firmware picked for that device.
 */
package com.evrerex.firmwaredownload.model

import camera.CameraModel

data class UpdatableFirmware(
    val deviceId: String,
    val deviceModel: CameraModel,
    val firmware: Firmware
)
