/*
 * Describes one firmware release parsed from JSON with Gson; the annotations map the keys URI,
 * deviceModel and dataSize onto these fields.
 */
package com.evrerex.firmwaredownload.model

import camera.CameraModel
import com.google.gson.annotations.SerializedName
import java.net.URI
import java.util.Date

data class Firmware(
    val version: String,
    val updatableVersions: List<String>,
    @field:SerializedName("URI")
    val uri: URI,
    @field:SerializedName("deviceModel")
    val cameraModel: CameraModel?,
    val features: List<FirmwareFeature>,
    val releaseDate: Date?,
    @field:SerializedName("dataSize")
    val fileSizeBytes: Int = 0,
)
