package weldevik

import response.InstaxStatusResponse

/**
 * The head levels to correct before a print. The correction curves (per-channel offsets, slopes
 * and thresholds) are flat here: no calibration data ships with the app, so the corrected levels
 * equal the head's own.
 */
class PrinterHeadInfo(status: InstaxStatusResponse) {
    val rgb: ShortArray = shortArrayOf(status.red, status.green, status.blue)
    val correctedRgb: ShortArray = ShortArray(3)
    val tc: Int = status.tc.toInt()

    fun useUncorrected() {
        rgb.copyInto(correctedRgb)
    }

    companion object {
        val offsets = DoubleArray(3)
        val lowSlopes = DoubleArray(3)
        val highSlopes = DoubleArray(3)
        val thresholds = IntArray(3)
    }
}
