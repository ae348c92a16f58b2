package app.zoom

/** The lens's optical zoom as the live view shows it. */
sealed interface ZoomSetting

/** No optical zoom is known yet. */
object ZoomStateIdle : ZoomSetting

/** The lens's focal length now and the range it zooms over, in mm. */
data class OpticalZoomSetting(val value: Short, val minValue: Short, val maxValue: Short) : ZoomSetting
