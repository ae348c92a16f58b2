package app.zoom

/** The lens's optical zoom as the live view shows it. */
sealed interface ZoomSetting

/** No optical zoom is known yet. */
object ZoomStateIdle : ZoomSetting
