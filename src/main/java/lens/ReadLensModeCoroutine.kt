package lens

import logging.AppLogger

internal suspend fun readLensMode(presenter: ObvaRenViewModel) {
    val readResult = presenter.obvaRenSource.readObvaRenMode()
    if (readResult.isSuccess) {
        val mode = readResult.getOrThrow()
        presenter.post(LensModeAction(kind = 0, mode = mode))
    }
    // On failure the state is left unchanged; the error is logged and surfaced as
    // ObvaRenReadError.
    val error = readResult.exceptionOrNull()
    if (error != null) {
        AppLogger.logger.error(error, "Failed to read lens detection mode")
        presenter.post { (it as ObvaRenUiState).let { state -> state.copy(events = state.events.add(ObvaRenReadError)) } }
    }
}
