/*
 * Queues firmware download requests per device, starts them through FirmwareDownloadManager and
 * republishes each device's download states on a per-device BehaviorSubject. enqueue places or
 * reorders a request by priority, makes sure the device has a subject, then calls
 * processDownloadRequests to pick what to start. download subscribes to the manager's stream,
 * marks the device as downloading and forwards its states into the subject. On completion or error
 * the request leaves the queue and processing runs again. The queue, the set of downloading ids
 * and the subject cache are the state these paths share.
 */
package com.evrerex.firmwaredownload.download

import android.util.Log
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.BehaviorSubject
import com.evrerex.firmwaredownload.download.model.DownloadRequestState
import com.evrerex.firmwaredownload.download.model.FirmwareDownloadRequest
import com.evrerex.firmwaredownload.log.Logger
import java.util.HashMap

class FirmwareDownloadRequestManager(
    private val logger: Logger,
    private val downloadManager: FirmwareDownloadManager
) {

    /**
     * Pending and running requests in start order. enqueue keeps at most one entry per device, and
     * a request stays here until its download completes or fails.
     */
    private val downloadRequestQueue = mutableListOf<FirmwareDownloadRequest>()
    /**
     * Device ids with an active download subscription; processDownloadRequests checks it so that a
     * device is never started twice.
     */
    private val currentDownloading = mutableListOf<String>()
    /**
     * One subject per device id, created with Queued as its first value so late subscribers see
     * the latest state, and dropped once no request for that device is left in the queue.
     */
    private val downloadProgressObservableCache = HashMap<String, BehaviorSubject<DownloadRequestState>>()

    private val disposables = CompositeDisposable()

    /**
     * Priority 1 goes to the front, or replaces a lower-priority queued entry; any other priority
     * is appended only if the device is not queued yet. Example: queue [A(0), B(0)] plus B(1)
     * gives [B(1), A(0)]. The returned Observable emits one Queued and completes, even when the
     * request was discarded.
     */
    fun enqueue(request: FirmwareDownloadRequest): Observable<DownloadRequestState> {
        val isQueued = downloadRequestQueue.any { it.deviceId == request.deviceId }
        log("Is request for ${request.deviceId} already queued? -> $isQueued")

        if (request.priority == 1) {
            if (isQueued) {
                updatePriorityIfNecessary(request)
            } else {
                downloadRequestQueue.add(0, request)
                log("Adding request for ${request.deviceId} to start of queue")
            }
        } else {
            if (!isQueued) {
                downloadRequestQueue.add(request)
                log("Adding request for ${request.deviceId} to end of queue")
            } else {
                log("Discarding request for ${request.deviceId} since it already exists in queue!")
            }
        }

        // putIfAbsent keeps an existing subject, so current observers of a re-enqueued device keep
        // receiving its states.
        downloadProgressObservableCache.putIfAbsent(request.deviceId, BehaviorSubject.createDefault(DownloadRequestState.Queued))
        processDownloadRequests()

        return Observable.just(DownloadRequestState.Queued)
    }

    /**
     * The hidden subject is returned only while a request for the device is queued, so callers can
     * read states but not push them; otherwise a single DoesNotExist is returned.
     */
    fun observeDownload(deviceId: String): Observable<DownloadRequestState> {
        for (req in downloadRequestQueue) {
            if (req.deviceId == deviceId) {
                return downloadProgressObservableCache[deviceId]!!.hide()
            }
        }
        return Observable.just(DownloadRequestState.DoesNotExist)
    }

    /**
     * Only reached for priority 1, so the queued entry is replaced only when its priority is below
     * 1; an existing priority-1 entry keeps its place and the new one is dropped.
     */
    private fun updatePriorityIfNecessary(request: FirmwareDownloadRequest) {
        val highPriorityRequest = downloadRequestQueue.any {
            it.deviceId == request.deviceId && it.priority < request.priority
        }

        log("New request for ${request.deviceId} has higher priority? -> $highPriorityRequest")

        if (highPriorityRequest) {
            log("Updating priority of existing request in queue for ${request.deviceId}")
            downloadRequestQueue.removeAll { isSameDevice(request, it) }
            downloadRequestQueue.add(0, request)
        } else {
            log("Discarding request for ${request.deviceId} since it already exists in queue!")
        }
    }

    /**
     * Every priority-1 request that is not yet downloading starts at once, so these can run in
     * parallel. Example: [P1(1), P2(1), N(0)] with P1 running starts only P2. N waits until no
     * priority entry remains and nothing is downloading.
     */
    private fun processDownloadRequests() {
        log("Processing download requests")
        val priorityRequests = downloadRequestQueue.filter { it.priority == 1 }
        if (priorityRequests.isNotEmpty()) {
            priorityRequests.forEach { request ->
                if (!currentDownloading.contains(request.deviceId)) {
                    log("Download priority request")
                    download(request)
                } else {
                    log("Download is in progress for ${request.deviceId}")
                }
            }
        } else if (currentDownloading.isEmpty() && downloadRequestQueue.isNotEmpty()) {
            log("Download first request in queue")
            download(downloadRequestQueue[0])
        } else {
            log(
                " Currently downloading ${currentDownloading.size}" +
                    " firmwares. ${downloadRequestQueue.size}" +
                    " requests left."
            )
        }
    }

    /**
     * The manager's stream is narrowed to this device, and takeUntil ends it on the first
     * Completed or Failed, which is still delivered to the subject before onComplete runs.
     */
    private fun download(request: FirmwareDownloadRequest) {
        log("Kicking-off download for ${request.deviceId}")
        // Completion and failure both clear the device from the downloading set and the queue, and
        // from cache unless another request for it is queued, then start the next request.
        disposables +=
            // Marks the device as downloading once the download is subscribed
            downloadManager.download(request)
                .doOnSubscribe { currentDownloading.add(request.deviceId) }
                .filter { it.first == request.deviceId }
                .takeUntil { it.second is DownloadRequestState.Completed || it.second is DownloadRequestState.Failed }
                .subscribeBy(
                    { onDownloadFailed(this, request, it) },
                    { onDownloadSubscriptionCompleted(this, request) },
                    { onDownloadStateReceived(this, it) }
                )
    }

    private fun log(msg: String, level: Int = Log.DEBUG) {
        logger.log(TAG, msg, level = level)
    }

    companion object {
        private const val TAG = "FirmwareDownloadRequestManager"

        private fun onDownloadStateReceived(
            manager: FirmwareDownloadRequestManager,
            it: Pair<String, DownloadRequestState>
        ): Unit {
            val (deviceId, state) = it
            // States for a device whose subject was already removed are ignored.
            manager.downloadProgressObservableCache[deviceId]?.onNext(state)
        }

        /**
         * Queue removal is by equality with this request, so a newer request for the same device
         * that was enqueued meanwhile stays queued and keeps the subject alive.
         */
        private fun onDownloadSubscriptionCompleted(
            manager: FirmwareDownloadRequestManager,
            request: FirmwareDownloadRequest
        ): Unit {
            manager.log("Download subscription completed for ${request.deviceId}")
            manager.currentDownloading.remove(request.deviceId)
            manager.downloadRequestQueue.remove(request)
            if (manager.downloadRequestQueue.none { q -> isSameDevice(request, q) }) {
                manager.downloadProgressObservableCache.remove(request.deviceId)
            }
            manager.processDownloadRequests()
        }

        private fun onDownloadFailed(
            manager: FirmwareDownloadRequestManager,
            request: FirmwareDownloadRequest,
            it: Throwable
        ): Unit {
            manager.log("Download failed for ${request.deviceId}")
            // An error ends the stream without a Failed state, so it is pushed here before the
            // same cleanup as on completion.
            manager.downloadProgressObservableCache[request.deviceId]
                ?.onNext(DownloadRequestState.Failed(it))
            manager.currentDownloading.remove(request.deviceId)
            manager.downloadRequestQueue.remove(request)
            if (manager.downloadRequestQueue.none { q -> isSameDevice(request, q) }) {
                manager.downloadProgressObservableCache.remove(request.deviceId)
            }
            manager.processDownloadRequests()
        }

        private fun isSameDevice(request: FirmwareDownloadRequest, it: FirmwareDownloadRequest): Boolean =
            it.deviceId == request.deviceId
    }
}
