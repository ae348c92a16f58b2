package app.camera.settings3

/**
 * The self-timer as the camera reports it: off, or on with one of the durations it offers.
 */
sealed interface SelfTimerState : ModeMarker

object SelfTimerDisabled : SelfTimerState

/** [supportedDurations]: the durations the camera offers, where it told them. */
data class SelfTimerEnabled(val duration: SelfTimerDuration, val supportedDurations: List<SelfTimerDuration> = emptyList()) : SelfTimerState

/** In the order of the camera's values: 2 s, 6 s, 12 s, 30 s. */
enum class SelfTimerDuration { TWO_SECONDS, SIX_SECONDS, TWELVE_SECONDS, THIRTY_SECONDS }
