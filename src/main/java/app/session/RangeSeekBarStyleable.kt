package app.session

import com.evrerex.oneleicaapp.R

/** The styleable attribute arrays that the widgets read. */
object RangeSeekBarStyleable {
    /** The range seek bar's attributes, in the order of the indices it reads. */
    @JvmField
    val attrs: IntArray = R.styleable.RangeSeekBar

    /** recording, selfTimer, video: indices 0, 1, 2. */
    @JvmField
    val ShutterButton: IntArray = R.styleable.ShutterButton

    /** The segmented button's attributes, indices 0 to 19. */
    @JvmField
    val SegmentedButton: IntArray = R.styleable.SegmentedButton
}
