package app.player

import H2.D_2
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import vh.AppLogger

/**
 * Polls the position of the currently playing media and updates the UI state.
 */
internal suspend fun PlayerController.pollPosition() {
    // Stops only by returning below or by cancellation.
    while (true) {
        val exoPlayer = player as D_2
        // Keeps polling while the player is ready, set to play and not suppressed
        if (exoPlayer.l1() != 3 || !exoPlayer.k1()) return
        exoPlayer.G1()
        // A nonzero value also ends polling.
        if (exoPlayer.h1.n != 0) return
        val currentPosition = (player as D_2).f1()
        AppLogger.info("Current position = $currentPosition")
        mutableState.update { it.copy(currentPosition = currentPosition) }
        // At 250 ms per poll, the shown position lags by at most about that much.
        delay(250)
    }
}
