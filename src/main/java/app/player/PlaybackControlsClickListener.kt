/*
 * Binds one click listener to a single playback action, chosen by an integer id fixed at
 * construction, and forwards it to the controls' player controller. The play button toggles
 * between pause and play from the current playback state. Forward, rewind and mute each call the
 * matching controller method, and any other id counts as a single tap.
 */
package app.player

import android.view.View
import com.evrerex.videoplayer.PlaybackControls
import vh.AppLogger

/**
 * Handles clicks on the playback controls.
 *
 * @property playbackControls controls whose clicks to handle.
 * @property actionId identifies the action.
 */
class PlaybackControlsClickListener(
    private val playbackControls: PlaybackControls,
    private val actionId: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionId) {
            ID_PLAY_BUTTON -> {
                // The play button may be clicked before the controller has been set up
                val controller = try {
                    // Reading playerController before it has been assigned throws
                    // UninitializedPropertyAccessException, which is mapped to null here.
                    playbackControls.playerController
                } catch (e: UninitializedPropertyAccessException) {
                    null
                }
                // A missing controller is logged as an error and the click is dropped with no
                // further action.
                if (controller == null) {
                    AppLogger.error(IllegalStateException("Player controller has not been initialized"))
                    return
                }
                // Reads the state value once, at the moment of the click. Any playback state other
                // than Playing, such as an ended one, leads to play(true).
                if (controller.state.value.playbackState is Playing) {
                    controller.pause()
                } else {
                    controller.play(true)
                }
            }
            ID_FORWARD_BUTTON -> {
                playbackControls.playerController.seekForward()
            }
            ID_REWIND_BUTTON -> {
                playbackControls.playerController.seekBack()
            }
            ID_MUTE_BUTTON -> {
                playbackControls.playerController.toggleMute()
            }
            else -> {
                // Any id outside 0 to 3 ends up here.
                playbackControls.playerController.onSingleTap(true)
            }
        }
    }

    companion object {
        private const val ID_PLAY_BUTTON = 0
        private const val ID_FORWARD_BUTTON = 1
        private const val ID_REWIND_BUTTON = 2
        private const val ID_MUTE_BUTTON = 3
    }
}
