package com.evrerex.firmwaredownload.model

import camera.CameraModel

object FirmwareVersionModifier {

    /**
     * Modifies the firmware version based on the specific camera model.
     *
     * @param deviceModel The camera model to check against
     * @param firmwareVersion The current firmware version
     * @param serialNumber The serial number of the camera
     * @return The modified firmware version
     */
    fun modify(deviceModel: CameraModel, firmwareVersion: String, serialNumber: String): String =
        when (deviceModel) {
            // Only the Q3 has a rule; every other model gets its version back unchanged. Keep in
            // step with needsSpecialFirmwareVersionTreatment.
            CameraModel.LEICA_Q3 -> Q3FirmwareVersionModifier.modify(firmwareVersion, serialNumber)
            else -> firmwareVersion
        }
}
