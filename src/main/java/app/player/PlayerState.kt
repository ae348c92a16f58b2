package app.player

import Lf.b_2
import app.camera.util.UiStateBase

/**
 * The internal state of [PlayerController].
 *
 * @property playbackState current playback state.
 * @property controlsVisibility whether the controls are currently visible.
 * @property currentPosition position into currently playing media, in milliseconds.
 * @property duration length of currently playing media, in milliseconds.
 * @property volume volume of the currently playing media.
 * @property events list of events that have accumulated.
 */
data class PlayerState(
    val playbackState: PlaybackState,
    val controlsVisibility: ControlsVisibility,
    val currentPosition: Long,
    val duration: Long,
    val volume: Float,
    override val events: b_2<PlaybackEvent>,
) : UiStateBase()
