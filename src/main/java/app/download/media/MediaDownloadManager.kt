/*
 * Runs a queue of media downloads as WorkManager jobs and tracks each media object's state.
 * enqueue groups requests by media object, marks each new object Queued, starts one progress
 * coroutine per object and appends one DownloadMediaWorker to a single unique work chain, then
 * restarts the combined progress collector. checkCompletion sums up the queue: it posts a finished
 * or failed notification, logs analytics once per queue, schedules camera deletion for downloaded
 * objects that asked for it, and then clears the queue. cancelAll stops both work chains and
 * clears the queue instead. The state maps are shared with coroutines on Dispatchers.IO.
 */
package app.download.media

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.wakelock.WakeLockHolder
import com.evrerex.oneleicaapp.download.DeleteAfterDownloadMediaWorker
import com.evrerex.oneleicaapp.download.DownloadMediaWorker
import app.lifecycle2.EventLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import review.ForegroundObserver
import logging.AppLogger
import app.dialog.DownloadEvent
import notification.IdleDownloadManagerState
import app.dialog.RegistrationResponse
import app.dialog.MediaDownloadFailedEvent
import app.dialog.MediaDownloadFinishedEvent
import app.dialog.NotificationSink
import reporting.CancellationReason
import java.util.UUID
import app.wakelock.ImageQuality
import android.net.Uri
import app.download.callback.DownloadCallback
import io.reactivex.rxjava3.core.Flowable
import kotlinx.coroutines.rx3.asFlowable
import kotlin.time.Duration.Companion.hours

class MediaDownloadManager(
    val scheduler: WakeLockHolder,
    val eventBus: NotificationSink,
    val foregroundObserver: ForegroundObserver,
    val analytics: AnalyticsTracker,
    context: AppContextHolder,
    eventLog: EventLog,
) : DownloadController, DownloadCallback {
    /**
     * State of each media object in the current queue; membership decides which ids enqueue skips
     * and which flows the progress collector combines, and both cancelAll and checkCompletion
     * empty it.
     */
    val items: MutableMap<String, ItemState> = java.util.concurrent.ConcurrentHashMap()
    /** Each media object's files in MediaStore from its last download, as the download workers store them. */
    val downloadedFiles: MutableMap<String, List<Uri>> = java.util.concurrent.ConcurrentHashMap()
    /** Each media object's work request of its last download, which the item's state follows. */
    val workIds: MutableMap<String, UUID> = java.util.concurrent.ConcurrentHashMap()
    /**
     * Ids whose requests asked to delete from the camera; checkCompletion removes only the ids it
     * schedules, cancelAll drops them all.
     */
    val pendingDeletions: MutableSet<String> = mutableSetOf()
    /**
     * Observable state per id; entries are never removed here, so they outlive items and are
     * reused when an id is queued again.
     */
    val itemStates = java.util.concurrent.ConcurrentHashMap<String, MutableStateFlow<DownloadState>>()
    val overallState: MutableStateFlow<DownloadEvent> = MutableStateFlow(IdleDownloadManagerState)
    /**
     * InProgress after enqueue, Cancelled after cancelAll, Finished after the first
     * checkCompletion of a running queue, which keeps the completed event to one per queue.
     */
    var queueState: QueueState = QueueState.InProgress

    val workManager: WorkManager = WorkManager.getInstance(context.context)
    val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * The single CollectProgressLambda coroutine; it is cancelled before a new one starts, so at
     * most one runs.
     */
    var job: Job? = null

    init {
        scheduler.init("DownloadManager")
    }

    /**
     * Requests for ids already in items are dropped. Example: [A/JPG, A/DNG, B/JPG] while A is
     * queued gives one work request, for B only.
     */
    fun enqueue(requests: List<DownloadMediaRequest>) {
        queueState = QueueState.InProgress
        // Acquired on every call, with a one-hour duration; cancelAll and checkCompletion release
        // it.
        scheduler.acquire(1.hours)

        val requestsByObject = requests.groupBy { it.mediaObjectId }
        val newObjects = requestsByObject.filterKeys { !items.containsKey(it) }

        for ((mediaObjectId, reqs) in newObjects) {
            val formatNames = reqs.map { it.fileFormat.name }
            // The object-level flag is true when any of the object's requests sets it.
            val isIntegral = reqs.any { it.integral } && reqs.isNotEmpty()
            val deleteFromCamera = reqs.any { it.deleteFromCameraAfterDownload } && reqs.isNotEmpty()

            // All format names of one object go into one worker's input, so one work request
            // covers every format of that object.
            val workData = workDataOf(
                Pair("media_object_id_key", mediaObjectId),
                Pair("file_format_names_key", formatNames.toTypedArray()),
                Pair("is_integral_key", isIntegral),
            )

            val workRequest =
                OneTimeWorkRequestBuilder<DownloadMediaWorker>()
                    .setInputData(workData)
                    .addTag(mediaObjectId)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .build()

            AppLogger.debug("Adding $reqs to download queue")
            items[mediaObjectId] = ItemState.Queued
            // Drops the files of an earlier download so onDownloaded collects only this download's
            // files.
            downloadedFiles.remove(mediaObjectId)
            if (deleteFromCamera) {
                pendingDeletions.add(mediaObjectId)
            }
            // getOrPut keeps an existing flow and its current value, so observers stay connected;
            // only a new flow starts as QueuedDownload.
            val itemStateFlow = itemStates.getOrPut(mediaObjectId) { MutableStateFlow(QueuedDownload(mediaObjectId)) }
            workIds[mediaObjectId] = workRequest.id
            scope.launch { ItemProgressLambda(itemStateFlow, this@MediaDownloadManager, mediaObjectId)(this) }
            // One unique name makes downloads run one after another; APPEND_OR_REPLACE replaces
            // the chain instead of appending when the existing chain has failed or was cancelled.
            workManager.enqueueUniqueWork("work_manager_download_group", ExistingWorkPolicy.APPEND_OR_REPLACE, workRequest)
        }

        // CollectProgressLambda reads items once when it starts, so it is restarted to include the
        // objects just added.
        job?.cancel()
        job = null
        job = scope.launch { CollectProgressLambda(this@MediaDownloadManager)(this) }
    }

    /**
     * Ends the queue without a notification and cancels pending camera deletions, including those
     * scheduled by an earlier checkCompletion.
     */
    override fun cancelAll(reason: CancelReason) {
        AppLogger.debug("cancel all running downloads")
        queueState = QueueState.Cancelled

        val r =
            when (reason) {
                CancelReason.UserTriggeredCancellation, CancelReason.User -> CancellationReason.UserCancellation
                CancelReason.ConnectionLoss, CancelReason.Disconnect -> CancellationReason.ConnectionLoss
            }
        // Counts are taken before items is cleared at the end of this method.
        val imageCount = items.size
        val downloadedCount = countDownloaded()
        analytics.logEvent(
            AnalyticsEvent(
                "Download Queue cancelled",
                mapOf(
                    "reason" to r.trackingName,
                    "itemCount" to imageCount,
                    "completedCount" to downloadedCount,
                ),
            ),
        )

        workManager.cancelUniqueWork("work_manager_download_group")
        pendingDeletions.clear()
        workManager.cancelUniqueWork("work_manager_deletion_group")
        job?.cancel()
        job = null
        resetState()
        scheduler.release()
        // itemStates is left alone, so observers keep each item's last state.
        items.clear()
    }

    /**
     * Creates an idle flow when none exists, so callers can observe before enqueue; enqueue then
     * keeps that flow and its IdleItemState value.
     */
    fun observeItemState(mediaObjectId: String): StateFlow<DownloadState> {
        val flow = itemStates.getOrPut(mediaObjectId) { MutableStateFlow(IdleItemState) }
        return flow.asStateFlow()
    }

    fun countFailed() = items.count { it.value == ItemState.Failed }

    fun countDownloaded() = items.count { it.value == ItemState.Downloaded }

    /**
     * Example: 3 items, 2 Downloaded and 1 Failed posts MediaDownloadFailedEvent(1); 2 Downloaded
     * and 1 still Queued posts nothing; an empty map counts 0 == 0 and posts
     * MediaDownloadFinishedEvent(0).
     */
    fun checkCompletion() {
        val itemCount = items.size
        val completedCount = countDownloaded()
        val allDownloadsFinished = completedCount == itemCount

        val notification: RegistrationResponse? =
            if (allDownloadsFinished) {
                MediaDownloadFinishedEvent(completedCount)
            } else if (countFailed() > 0) {
                MediaDownloadFailedEvent(countFailed())
            } else {
                null
            }
        notification?.let { eventBus.handle(it) }

        // A cancelled or already finished queue logs nothing here.
        if (queueState == QueueState.InProgress) {
            analytics.logEvent(
                AnalyticsEvent(
                    "Download Queue completed",
                    mapOf("itemCount" to itemCount, "completedCount" to completedCount),
                ),
            )
            queueState = QueueState.Finished
        }

        if (pendingDeletions.isEmpty()) {
            resetState()
            AppLogger.debug("Nothing to delete. Returning.")
        } else {
            val deleteList =
                if (allDownloadsFinished) {
                    // Pending ids from earlier queues that are not in items are skipped here and
                    // stay pending.
                    val deletions = pendingDeletions.intersect(items.keys)
                    AppLogger.info("All downloads succeeded. Attempting to delete ${deletions.size} media objects.")
                    deletions
                } else {
                    // With some items not downloaded, only the Downloaded ids that asked for
                    // deletion are deleted.
                    val successfulIds =
                        items
                            .filterValues { it == ItemState.Downloaded }
                            .mapTo(mutableListOf()) { it.key }
                    val deletions = successfulIds.intersect(pendingDeletions)
                    AppLogger.info("Some downloads succeeded. Attempting to delete ${deletions.size} media objects.")
                    deletions
                }

            val deleteIds = deleteList.toTypedArray()
            if (deleteIds.isEmpty()) {
                resetState()
                AppLogger.debug("Nothing to delete. Returning.")
            } else {
                // The id is fixed here so the watcher can follow the request before it is
                // enqueued.
                val requestId = UUID.randomUUID()
                val workData = workDataOf("media_object_id_key" to deleteIds)
                val workRequest =
                    OneTimeWorkRequestBuilder<DeleteAfterDownloadMediaWorker>()
                        .setInputData(workData)
                        .setId(requestId)
                        .addTag("deleteFromCamera")
                        .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                        .build()

                scope.launch { DeletionWatchLambda(this@MediaDownloadManager, requestId)(this) }
                workManager.enqueueUniqueWork("work_manager_deletion_group", ExistingWorkPolicy.APPEND_OR_REPLACE, workRequest)

                // Only scheduled ids leave the set; the rest wait for a later call.
                pendingDeletions.removeAll(deleteIds.toList())
            }
        }

        // Cleanup happens whatever the outcome: the wake lock is released, items is emptied and
        // the progress collector is cancelled.
        AppLogger.debug("Clean up download manager")
        scheduler.release()
        items.clear()
        job?.cancel()
        job = null
    }

    /**
     * Queues one media object in one format and follows its state until its download ends: done
     * (NoProgressState) or failed (IdleItemState). An id not yet queued starts again as queued, so
     * the end of an earlier download is not taken for this one.
     */
    fun transfer(mediaObjectId: String, format: ImageQuality): Flowable<DownloadState> = Flowable.defer {
        if (!items.containsKey(mediaObjectId)) itemStates[mediaObjectId]?.value = QueuedDownload(mediaObjectId)
        enqueue(listOf(DownloadMediaRequest(mediaObjectId, format, false, false)))
        // takeUntil passes the ending state downstream and then completes.
        observeItemState(mediaObjectId).asFlowable().takeUntil { it == NoProgressState || it == IdleItemState }
    }

    override fun onDownloaded(request: DownloadMediaRequest, uri: Uri) {
        // Appends to the object's list. Example: [u1] and then u2 gives [u1, u2].
        downloadedFiles.merge(request.mediaObjectId, listOf(uri)) { earlier, file -> earlier + file }
    }

    fun resetState() {
        overallState.update { IdleDownloadManagerState }
    }
}
