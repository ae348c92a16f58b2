package app.session

import com.evrerex.oneleicaapp.R

/** The styleable attribute arrays that the widgets read. */
object RangeSeekBarStyleable {
    /** recording, selfTimer, video: indices 0, 1, 2. */
    @JvmField
    val ShutterButton: IntArray = R.styleable.ShutterButton
}
