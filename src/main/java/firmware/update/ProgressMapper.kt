package firmware.update

import Ad.m_2
import Dd.g_2
import Sd.e_2
import android.net.Uri
import app.firmware.ProgressState
import app.firmware.UploadCompleted
import app.firmware.UploadingStatus
import id.CameraModel2
import kotlin.time.ComparableTimeMark
import net.grandcentrix.libleica.ProgressUpdate

internal class ProgressMapper(
    private val owner: FirmwareUpdater,
    private val clock: ComparableTimeMark,
    private val uri: Uri,
    private val source: CameraModel2?,
    private val sourceVersion: String?,
    private val targetVersion: String?,
) : g_2<m_2<ProgressUpdate>, ProgressState> {
    /**
     * A null payload means the upload finished: it records completion and yields UploadCompleted.
     * An e_2 payload is turned into a Failure through mapError.
     */
    override fun apply(notification: m_2<ProgressUpdate>): ProgressState =
        when (val payload = notification.a) {
            null, is e_2 -> {
                (payload as? e_2)
                    ?.let { owner.mapError(it.d!!) }
                    ?: run {
                        val now = owner.clockProvider.markNow()
                        FirmwareUpdater.trackCompletion(owner, clock, now, uri, source, sourceVersion, targetVersion)
                        UploadCompleted
                    }
            }
            else -> {
                // Any other payload is treated as a ProgressUpdate. A missing percent is reported
                // as 0.
                val progress = payload as ProgressUpdate
                UploadingStatus(progress.percent ?: 0)
            }
        }
}
