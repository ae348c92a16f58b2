package rounding

/** Rounds a float to the nearest whole number, halves up, keeping it a float. */
object FloatRounding {
    fun round(value: Float): Float = Math.round(value).toFloat()
}
