package app.ui.main

/**
 * Holds the video player of a detail screen.
 */
interface PlayerHolder {
    fun release()
}
