/*
 * Writes a lens detection mode through the connection state. On success the same mode is posted to
 * the UI state; a failure is only logged and leaves the state unchanged.
 */
package lens

import app.lens.LensSelectMode
import logging.AppLogger

internal suspend fun writeLensMode(presenter: ObvaRenViewModel, mode: LensSelectMode) {
    val result = presenter.connectionState.setObvaRenMode(mode)
    if (result.isSuccess) {
        presenter.post(LensModeAction(kind = 0, mode = mode))
    }
    val error = result.exceptionOrNull()
    if (error != null) {
        AppLogger.logger.error(error, "Failed to write lens detection mode: $mode")
    }
}
