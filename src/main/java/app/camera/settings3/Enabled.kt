package app.camera.settings3

/**
 * Holds the current duration together with the supported durations.
 */
public data class Enabled(
    val currentDuration: LiveViewInterval,
    val supportedDurations: List<LiveViewInterval>
) : ModeMarker
