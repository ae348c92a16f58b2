/*
 * Pairs a firmware with its target device ID and an integer priority.
 */
package com.evrerex.firmwaredownload.download.model

import com.evrerex.firmwaredownload.model.Firmware

data class FirmwareDownloadRequest(
    val priority: Int,
    val deviceId: String,
    val firmware: Firmware,
)
