package app.camera.settings3

/**
 * The self-timer as the camera reports it: off, or on with one of the durations it offers.
 */
sealed interface SelfTimerState : ModeMarker

object SelfTimerDisabled : SelfTimerState

data class SelfTimerEnabled(val duration: SelfTimerDuration) : SelfTimerState {
    /** The durations the camera offers, where it told them; the state is its duration alone. */
    var supportedDurations: List<SelfTimerDuration> = emptyList()
        private set

    constructor(duration: SelfTimerDuration, supportedDurations: List<SelfTimerDuration>) : this(duration) {
        this.supportedDurations = supportedDurations
    }
}

/** In the order of the camera's values: 2 s, 6 s, 12 s, 30 s. */
enum class SelfTimerDuration { TWO_SECONDS, SIX_SECONDS, TWELVE_SECONDS, THIRTY_SECONDS }
