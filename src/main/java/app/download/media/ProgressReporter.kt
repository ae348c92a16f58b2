/*
 * Turns the download events of one media object into WorkManager progress for its worker, followed
 * by a log line. Each event's file percentage and the number of files already finished, read from
 * progressRef, are both scaled by the number of requests and summed, then clamped to 0..100.
 * progressRef is a shared reference, so updates made by its holder between files show up in later
 * events.
 */
package app.download.media

import androidx.work.workDataOf
import com.evrerex.oneleicaapp.download.DownloadMediaWorker
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import net.grandcentrix.libleica.Event
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

internal class ProgressReporter(
    private val progressRef: Ref.FloatRef,
    private val requests: ArrayList<DownloadMediaRequest>,
    private val worker: DownloadMediaWorker,
    private val integral: Boolean,
    private val mediaObjectId: String,
) : FlowCollector<Event> {
    override suspend fun emit(value: Event) = reportProgress(value)

    suspend fun reportProgress(event: Event) {
        // An event without loading progress info throws IllegalStateException, which ends the
        // collection.
        val info = event.loadingProgressInfo ?: error("Required value was null.")
        val fileProgress = info.percentDownloaded
        // Example: 4 requests, 1 file finished and 40 percent of the current file give 40/4 +
        // 1/4*100 = 10 + 25 = 35.
        val totalProgress = (fileProgress / requests.size + progressRef.element / requests.size * 100).roundToInt()
        val clamped = totalProgress.coerceIn(minimumValue = 0, maximumValue = 100)

        // When setProgress throws IllegalStateException, the method returns before logging.
        try {
            worker.setProgress(
                workDataOf(
                    "download_progress_key" to clamped,
                    "download_integral_key" to integral,
                ),
            )
        } catch (e: IllegalStateException) {
            // A failed progress update skips the log line
            return
        }
        try {
            AppLogger.info("Progress ($mediaObjectId | ${info.fileFormat}): file=${fileProgress.toInt()} | total=$clamped")
        } catch (e: IllegalStateException) {
        }
    }
}
