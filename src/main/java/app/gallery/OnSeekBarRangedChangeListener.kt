package app.gallery

/** Hears a range seek bar's touch and the selected values while they change. */
interface OnSeekBarRangedChangeListener {
    fun onTouchStarted()

    fun onDragValueChange(minValue: Float, maxValue: Float)

    fun onTouchReleased(minValue: Float, maxValue: Float)
}
