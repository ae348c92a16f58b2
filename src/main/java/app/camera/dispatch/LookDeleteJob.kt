/*
 * Deletes one look from the camera while keeping the UI state in step. The look is first marked as
 * being deleted, and then the repository is asked to delete it. Whatever the outcome, the mark is
 * cleared afterwards. On success the look is also removed, and the job recomputes whether transfer
 * is allowed.
 */
package app.camera.dispatch

import app.logging.AppLogger
import com.evrerex.feature.leicalooks.data.LeicaLookTransferError
import com.evrerex.feature.leicalooks.data.toTransferError
import kotlinx.collections.immutable.toPersistentSet
import kotlinx.coroutines.CoroutineScope

internal class LookDeleteJob(
    private val store: LeicaLooksViewModel,
    private val lookRef: DeletableLook,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val current = store.state.value.cameraLooks
        val pendingState = current.copy(
            looksBeingDeleted = (current.looksBeingDeleted + lookRef).toPersistentSet(),
        )
        store.updateState { it.copy(cameraLooks = pendingState) }
        val ok = store.looksRepository.deleteLooks(listOf(lookRef.leicaLook))
        ok.onSuccess {
            // State is read again after deleteLooks returns, so changes made while it was
            // suspended are kept.
            val looks = store.state.value.cameraLooks
            val updated = (looks.looks - lookRef).toPersistentSet()
            val deletedState =
                looks.copy(
                    looks = updated,
                    looksBeingDeleted = (looks.looksBeingDeleted - lookRef).toPersistentSet(),
                    isTransferEnabled = updated.size < looks.maxAllowedLooksOnCamera,
                )
            store.updateState { it.copy(cameraLooks = deletedState) }
        }
        // On failure the look stays in the list, and only its pending mark is removed.
        ok.exceptionOrNull()?.let { error ->
            val err: LeicaLookTransferError = error.toTransferError()
            AppLogger.e(error, "Deleting look from camera failed: $err")
            val looks = store.state.value.cameraLooks
            val failedState =
                looks.copy(
                    looksBeingDeleted = (looks.looksBeingDeleted - lookRef).toPersistentSet(),
                )
            store.updateState { it.copy(cameraLooks = failedState) }
        }
    }
}
