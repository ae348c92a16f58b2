package app.collections3

/**
 * The content credentials a media object carries; None when it carries none.
 */
sealed class CaptureModeHolder {
    object None : CaptureModeHolder()
}
