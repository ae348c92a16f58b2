/*
 * Checks FirmwareVersionModifier.modify for a Q3 with serial "5710533". Version 2.0.2 gains
 * "-pr_pp", an already suffixed version is left as it is, and 2.0.3 is unchanged. Another serial
 * or an M11 also leaves the version unchanged.
 */
package com.evrerex.firmwaredownload.model

import camera.CameraModel
import org.junit.Assert.assertEquals
import org.junit.Test

class FirmwareVersionModifierTest {

    @Test
    fun q3PreproductionSerialsGetTheSuffixUpTo202() {
        assertEquals("2.0.2-pr_pp", FirmwareVersionModifier.modify(CameraModel.LEICA_Q3, "2.0.2", "5710533"))
        assertEquals("2.0.2-pr_pp", FirmwareVersionModifier.modify(CameraModel.LEICA_Q3, "2.0.2-pr_pp", "5710533"))
        assertEquals("2.0.3", FirmwareVersionModifier.modify(CameraModel.LEICA_Q3, "2.0.3", "5710533"))
        assertEquals("2.0.2", FirmwareVersionModifier.modify(CameraModel.LEICA_Q3, "2.0.2", "1234567"))
        assertEquals("2.0.2", FirmwareVersionModifier.modify(CameraModel.LEICA_M11, "2.0.2", "5710533"))
    }
}
