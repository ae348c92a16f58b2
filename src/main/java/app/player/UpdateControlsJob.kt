package app.player

import com.evrerex.videoplayer.PlaybackControls

/**
 * Updates the UI to match the current UI state.
 *
 * @param playbackControls controls to be updated.
 * @param currentState state to be rendered.
 */
internal fun updateControls(playbackControls: PlaybackControls, currentState: PlayerState) = playbackControls.binding.apply {
    // Render visibility of controls
    root.setVisibleAnimated(
        currentState.controlsVisibility in setOf(ControlsVisible, ControlsHidden),
        500
    )
    // Root stays shown for both Visible and Hidden, so only this group switches between them, and
    // hiding it takes 0 ms instead of 500.
    group.setVisibleAnimated(
        currentState.controlsVisibility == ControlsVisible,
        if (currentState.controlsVisibility == ControlsHidden) 0 else 500
    )

    playbackControls.applyDuration(currentState.duration)
    playbackControls.applyProgress(currentState.currentPosition)

    // Render mute or unmute icon
    icon.setImageResource(
        if (currentState.volume == 0f)
            app.appcommon.ui.R.drawable.ic_volume_off
        else
            app.appcommon.ui.R.drawable.ic_volume_up
    )

    // Render icon in the center
    when (currentState.playbackState) {
        // Each of these three states sets its own center icon.
        Playing -> playButton.setImageResource(app.appcommon.ui.R.drawable.ic_pause)
        CaptureMode2 -> playButton.setImageResource(app.appcommon.ui.R.drawable.ic_play)
        ConnectionProcessHelper -> {
            playButton.setImageResource(app.appcommon.ui.R.drawable.ic_play)
            // The seek bar is filled to its end regardless of the last stored position.
            seekBar.progress = seekBar.max
        }
    }
}
