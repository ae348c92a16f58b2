/*
 * Collects the controls' player controller state and passes each emitted value to render.
 */
package app.player

import com.evrerex.videoplayer.PlaybackControls

internal suspend fun collectPlayerState(controls: PlaybackControls) {
    val controller = controls.playerController
    controller.state.collect(controls::render)
}
