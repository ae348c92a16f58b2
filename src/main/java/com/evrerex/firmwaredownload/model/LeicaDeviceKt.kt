/*
 * True only for LEICA_Q3, the one model FirmwareVersionModifier treats specially.
 */
package com.evrerex.firmwaredownload.model

import camera.CameraModel

fun CameraModel.needsSpecialFirmwareVersionTreatment(): Boolean =
    this == CameraModel.LEICA_Q3
