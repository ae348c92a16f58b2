/*
 * Runs one look transfer while a child coroutine feeds timed progress values; once the service
 * returns, the ticker is cancelled and progress jumps to 1 whatever the result.
 */
package app.camera.dispatch

import app.camera.feature.LookTransferService
import app.camera2.LeicaLooksCamera
import app.camera2.LookBase
import app.camera.feature.CreativeEntrySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.lookTransferCoroutine(
    lookTransferService: LookTransferService,
    look: LookBase,
    camera: LeicaLooksCamera,
    onProgress: (Float) -> Unit
): Result<Unit> {

    val progressJob =
        launch {
            progressTickCoroutine { onProgress(it) }
        }

    val transferResult = lookTransferService.transferLook(
        camera,
        look.name,
        look.id,
        CreativeEntrySet(look.id.lowercase(), camera.model)
    )

    // Cancelling first stops a late tick from overwriting the final value of 1.
    progressJob.cancel()
    onProgress(1f)

    return transferResult
}
