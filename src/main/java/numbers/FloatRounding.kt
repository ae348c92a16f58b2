package numbers

object FloatRounding {
    /** Rounds to the nearest whole number, halves up. */
    fun round(value: Float): Int = Math.round(value)
}
