/*
 * Maps each materialized SDK upload notification to a ProgressState and records completion when
 * the stream finishes. FirmwareUpdater builds it with the start mark and upload details that
 * trackCompletion needs, since apply receives only the notification.
 */
package firmware.update

import android.net.Uri
import io.reactivex.rxjava3.core.Notification
import io.reactivex.rxjava3.functions.Function
import app.firmware.ProgressState
import app.firmware.UploadCompleted
import app.firmware.UploadingStatus
import camera.CameraModel as CameraModel2
import kotlin.time.ComparableTimeMark
import net.grandcentrix.libleica.ProgressUpdate

internal class ProgressMapper(
    private val owner: FirmwareUpdater,
    private val clock: ComparableTimeMark,
    private val uri: Uri,
    private val source: CameraModel2?,
    private val sourceVersion: String?,
    private val targetVersion: String?,
) : Function<Notification<ProgressUpdate>, ProgressState> {
    /**
     * A null payload means the upload finished: it records completion and yields UploadCompleted.
     * An error payload is turned into a Failure through mapError.
     */
    override fun apply(notification: Notification<ProgressUpdate>): ProgressState =
        when (val payload = notification.value ?: notification.error) {
            // An onComplete notification has neither value nor error, so payload is null and the
            // run block fires; an onError notification yields its Throwable.
            null, is Throwable -> {
                (payload as? Throwable)
                    ?.let { owner.mapError(it) }
                    ?: run {
                        // Marked when the completion notification is mapped, so the duration ends
                        // when the SDK stream completes.
                        val now = owner.clockProvider.markNow()
                        FirmwareUpdater.trackCompletion(owner, clock, now, uri, source, sourceVersion, targetVersion)
                        UploadCompleted
                    }
            }
            else -> {
                // Only onNext notifications reach this branch, and their value is the
                // ProgressUpdate.
                val progress = payload as ProgressUpdate
                // A missing percent is reported as 0.
                UploadingStatus((progress.percent ?: 0).toInt())
            }
        }
}
