package app.player

/**
 * Event that indicates an error occurred.
 *
 * @property error underlying exception that caused the error.
 */
data class ShowError(val error: IllegalStateException) : PlaybackEvent()
