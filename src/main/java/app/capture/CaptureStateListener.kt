/*
 * Turns printer callbacks into a stream of CameraSettings snapshots. Each update copies the
 * snapshot held in ref, sends the copy to scope and stores it back, so later updates build on the
 * latest state. A final status either closes the stream or cancels it and fails the controller's
 * jobs.
 */
package app.capture

import bluetooth.CaptureCallback
import com.evrerex.sdk.qualara.model.QualaraExceptionFactory
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import logging.AppLogger
import model.CameraSettings
import model.TimerMode
import enums.Bytes

class CaptureStateListener(
    val ref: Ref.ObjectRef<Any>,
    val scope: ProducerScope<CameraSettings>,
    val parent: CaptureController,
) : CaptureCallback {
    /**
     * Only flash changes the snapshot, and timer is not read. Bytes.ordinal of flash picks the
     * mode: for example, ordinal 1 gives TimerMode.On, and an ordinal outside 0 to 2 throws.
     */
    fun applyCameraSettings(timer: Int, flash: Int) {
        val current = ref.element as CameraSettings
        val next = current.copy(
            flashMode = when (Bytes.ordinal(flash)) {
                0 -> TimerMode.Auto
                1 -> TimerMode.On
                2 -> TimerMode.Off
                else -> throw NoWhenBranchMatchedException()
            }
        )
        scope.trySend(next)
        ref.element = next
    }

    /**
     * An active upload job takes precedence, so progress goes to uploadProgress even when a
     * capture job is also running. With neither job active, the value is only logged.
     */
    fun updateProgress(value: Int) {
        val uploadJob = parent.uploadJob
        if (uploadJob != null && uploadJob.isActive) {
            val current = ref.element as CameraSettings
            val next = current.copy(uploadProgress = value)
            scope.trySend(next)
            ref.element = next
        } else {
            val captureJob = parent.captureJob
            if (captureJob != null && captureJob.isActive) {
                val current = ref.element as CameraSettings
                val next = current.copy(captureProgress = value)
                scope.trySend(next)
                ref.element = next
            } else {
                AppLogger.logMessage("Received progress update without running job: $value")
            }
        }
    }

    override fun onStatus(status: Int, detail: Int) {
        val code = Bytes.ordinal(status)
        // Ordinals 0 and 1 end the stream normally by closing the channel without a cause.
        if (code == 0 || code == 1) {
            scope.channel.close(null)
        } else {
            val cause = QualaraExceptionFactory.create(status, detail)
            val msg = cause.message ?: ""
            scope.cancel(msg, cause)
            // A failure also cancels the running capture job and print with the same cause.
            val captureJob = this.parent.captureJob
            captureJob?.completeExceptionally(cause)
            this.parent.uploadJob?.completeExceptionally(cause)
        }
    }
}
