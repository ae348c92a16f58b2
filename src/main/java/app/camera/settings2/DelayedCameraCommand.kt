/*
 * Posts the loading state only if its caller hasn't cancelled it within half a second, then waits
 * for that cancel.
 */
package app.camera.settings2

import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

suspend fun CameraSettingsViewModel.delayedCameraCommand() {

    delay(0.5.seconds) // dont do if finished before

    postEvent(DelayedCameraCommand.Start)

    awaitCancellation()
}
