/*
 * Runs the loader once. A failure is logged and queued as a LoadFailed event, and the pages stay
 * empty. A success first logs the optional analytics event, then publishes the pages.
 */
package app.instructions

import kotlinx.collections.immutable.toImmutableList
import timber.log.Timber

internal suspend inline fun InstructionViewModel.InstructionsLoadCoroutine() {
    val instructions = imageLoader.loadInstructions(cameraModel, instructionType)
    instructions.exceptionOrNull()?.let {
        Timber.e(it, "Failed to load instructions")
        sendEvent(LoadFailed)
    }
    if (instructions.isSuccess) {
        val data = instructions.getOrThrow()
        cameraSettings?.let { cameraRepository.logEvent(it) }
        updateState { it.copy(instructions = data.toImmutableList()) }
    }
}
