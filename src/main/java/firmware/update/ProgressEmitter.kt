/*
 * Turns the countdown in a FirmwareInfo into percentage progress for the Sofort 2 path, then
 * reports completion through FirmwareUpdater.trackCompletion.
 */
package firmware.update

import android.net.Uri
import app.firmware.Done
import app.firmware.ProgressState
import app.firmware.UpdatingProgress
import hd.FirmwareInfo
import camera.CameraModel as CameraModel2
import kotlin.time.ComparableTimeMark
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.yield

/** Emits a one-second countdown as progress, then [Done], and records the completed update. */
internal class ProgressEmitter(
    val firmware: FirmwareInfo,
    val owner: FirmwareUpdater,
    val clock: ComparableTimeMark,
    val uri: Uri,
    val source: CameraModel2?,
    val sourceVersion: String?,
    val targetVersion: String?,
) {
    suspend fun collect(collector: FlowCollector<ProgressState>) {
        // Runs countdownSeconds + 1 times; a negative value skips the loop. Example: with 4, i
        // goes 4, 3, 2, 1, 0 and the percents are 0, 25, 50, 75, 100.
        for (i in firmware.countdownSeconds downTo 0) {
            // With countdownSeconds of 0 this is 0.0 / 0.0, which is NaN, and toInt turns NaN into
            // 0.
            val percent = (100.0 - (i.toDouble() / firmware.countdownSeconds.toDouble()) * 100.0).toInt()
            collector.emit(UpdatingProgress(percent))
            // Cancelling the collector stops the countdown at this suspension.
            delay(1.seconds)
            yield()
        }
        collector.emit(Done)
        // Marked after Done, so the recorded duration includes every wait.
        val now = owner.clockProvider.markNow()
        FirmwareUpdater.trackCompletion(owner, clock, now, uri, source, sourceVersion, targetVersion)
    }
}
