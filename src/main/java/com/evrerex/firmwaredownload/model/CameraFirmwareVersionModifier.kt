package com.evrerex.firmwaredownload.model

/**
 * Per-model rule that may rewrite a reported firmware version string.
 */
internal interface CameraFirmwareVersionModifier {

    /**
     * Returns the effective firmware version for the given serial number.
     */
    fun modify(
        firmwareVersion: String,
        serialNumber: String,
    ): String
}
