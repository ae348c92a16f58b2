/*
 * Holds three levels from a WeldevikStatusResponse and derives scaled copies. The constructor
 * copies levelA–C and counts calendar months since the response's year and month; computeOutputs
 * then fills outputValues.
 */
package app.weldevik

import java.util.Calendar
import protocol.WeldevikStatusResponse

internal class MonthlyDriftEstimator(info: WeldevikStatusResponse) {
    private val inputValues = ShortArray(3)
    private val outputValues = ShortArray(3)
    private var elapsedMonths = 0

    init {
        inputValues[0] = info.levelA
        inputValues[1] = info.levelB
        inputValues[2] = info.levelC

        val now = Calendar.getInstance()
        // Calendar.MONTH is zero-based, hence the +1 to match a 1–12 month, so a response from the
        // previous calendar month gives 1.
        elapsedMonths = (now[Calendar.YEAR] * 12 + (now[Calendar.MONTH] + 1)) -
                (info.year * 12 + info.month)
    }

    /** Scales each input level by its rate coefficient and clamps the result to 0..63. */
    fun computeOutputs() {
        for (i in 0..2) {
            // toInt truncates: 40 × 1.046 = 41.84 gives 41.
            outputValues[i] = (inputValues[i] * (1.0 + RATE_COEFFICIENTS[i])).toInt().toShort()
            if (outputValues[i] < 0) outputValues[i] = 0
            if (outputValues[i] > 63) outputValues[i] = 63.toShort()
        }
    }

    companion object {
        val RATE_COEFFICIENTS = doubleArrayOf(0.046, -0.0326, 0.0077)
        val STEP_SIZES = doubleArrayOf(0.01, 0.0113, 0.0123)
        val DECAY_RATES = doubleArrayOf(0.0043, 0.0051, 0.0054)
        val BASE_LEVELS = intArrayOf(28, 28, 28)
    }
}
