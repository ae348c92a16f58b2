/*
 * Turns player callbacks into updates on the controller's shared mutable state and view. A
 * keep-screen-on change starts or stops a coroutine on the main dispatcher that polls the
 * position. A position change copies the new position into the state. Player state 3 stores the
 * duration, and state 4 hands off to onPlaybackEnded. Errors are only logged.
 */
package app.player

import A2.N_2
import A2.O_2
import androidx.media3.common.PlaybackException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import vh.AppLogger

/**
 * Handles the relevant [Player.Listener] APIs.
 */
class PlayerEventListener(
    private val controller: PlayerController,
) : N_2 {

    override fun G(keepScreenOn: Boolean) {
        AppLogger.debug("Keep screen on = $keepScreenOn")
        controller.view?.keepScreenOn = keepScreenOn

        // Cancelling the previous job first means at most one polling loop runs. When keepScreenOn
        // is false, polling simply stops.
        controller.positionJob?.cancel()
        if (keepScreenOn) {
            controller.positionJob = CoroutineScope(controller.dispatchers.main).launch {
                controller.pollPosition()
            }
        }
    }

    override fun m(
        reason: Int,
        oldPosition: O_2,
        newPosition: O_2
    ) {
        AppLogger.info("TimeChanged to ${newPosition.f} ms, reason = $reason")
        controller.mutableState.update { it.copy(currentPosition = newPosition.f) }
    }

    override fun u(state: Int) {
        when (state) {
            1 -> AppLogger.info("Player.STATE_IDLE")
            2 -> AppLogger.info("Player.STATE_BUFFERING")
            3 -> {
                AppLogger.info("Player.STATE_READY")
                // The duration is read only on state 3, so the state keeps its earlier duration
                // until the player reports this state.
                val duration = controller.player.I0()
                controller.mutableState.update { it.copy(duration = duration) }
            }
            4 -> {
                AppLogger.info("Player.STATE_ENDED")
                controller.onPlaybackEnded()
            }
        }
    }

    override fun x(error: PlaybackException) {
        AppLogger.error(error)
    }
}
