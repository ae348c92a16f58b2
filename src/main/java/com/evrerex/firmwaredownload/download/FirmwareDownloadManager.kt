/*
 * Wraps Android's DownloadManager to fetch firmware into the app's external Downloads folder and
 * to report progress for each device. download either returns a Completed state at once when
 * FileUtils already finds the file, or enqueues a request, records it in currentDownloadsReference
 * and starts observeDownload, which polls DownloadManager every second through emitDownloadStatus.
 * States for all devices go out on one shared subject as deviceId-state pairs, so callers have to
 * filter by device. A request's map entry must exist before polling starts, and it is removed when
 * polling ends.
 */
package com.evrerex.firmwaredownload.download

import android.app.DownloadManager
import android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR
import android.app.DownloadManager.COLUMN_REASON
import android.app.DownloadManager.COLUMN_STATUS
import android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES
import android.app.DownloadManager.ERROR_CANNOT_RESUME
import android.app.DownloadManager.ERROR_DEVICE_NOT_FOUND
import android.app.DownloadManager.ERROR_FILE_ALREADY_EXISTS
import android.app.DownloadManager.ERROR_FILE_ERROR
import android.app.DownloadManager.ERROR_HTTP_DATA_ERROR
import android.app.DownloadManager.ERROR_INSUFFICIENT_SPACE
import android.app.DownloadManager.ERROR_TOO_MANY_REDIRECTS
import android.app.DownloadManager.ERROR_UNHANDLED_HTTP_CODE
import android.app.DownloadManager.ERROR_UNKNOWN
import android.app.DownloadManager.STATUS_FAILED
import android.app.DownloadManager.STATUS_PAUSED
import android.app.DownloadManager.STATUS_PENDING
import android.app.DownloadManager.STATUS_RUNNING
import android.app.DownloadManager.STATUS_SUCCESSFUL
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.util.Log
import com.evrerex.firmwaredownload.download.FirmwareDownloadManager.DownloadError.FileError
import com.evrerex.firmwaredownload.download.FirmwareDownloadManager.DownloadError.HttpError
import com.evrerex.firmwaredownload.download.FirmwareDownloadManager.DownloadError.UnknownError
import com.evrerex.firmwaredownload.download.model.DownloadRequestState
import com.evrerex.firmwaredownload.download.model.FirmwareDownloadRequest
import com.evrerex.firmwaredownload.log.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class FirmwareDownloadManager(
    private val context: Context,
    private val fileUtils: FileUtils,
    private val downloadManager: DownloadManager,
    private val logger: Logger
) {

    /**
     * Keyed by the id that DownloadManager.enqueue returns. Polling reads the entry with !!, so it
     * must stay present while the download is observed, and observeDownload's end handlers remove
     * it.
     */
    private val currentDownloadsReference = ConcurrentHashMap<Long, FirmwareDownloadRequest>()

    /**
     * Hot and shared by every download. A subscriber gets only the pairs emitted after it
     * subscribes, and the String in each pair is the request's deviceId.
     */
    private val downloadSubject = PublishSubject.create<Pair<String, DownloadRequestState>>()
    private val disposables = CompositeDisposable()

    /**
     * Maps the cursor's COLUMN_REASON code for a failed download onto a DownloadError subtype. A
     * code not listed here is logged and becomes an UnknownError with an empty message.
     */
    private fun getDownloadError(cursor: Cursor): Throwable {
        val errorCode = cursor.run { getInt(getColumnIndexOrThrow(COLUMN_REASON)) }
        return when (errorCode) {
            ERROR_UNKNOWN -> UnknownError("Unknown")
            ERROR_FILE_ERROR -> FileError("File error")
            ERROR_UNHANDLED_HTTP_CODE -> HttpError("Unhandled HTTP code")
            ERROR_HTTP_DATA_ERROR -> HttpError("HTTP data error")
            ERROR_TOO_MANY_REDIRECTS -> HttpError("Too many redirects!")
            ERROR_INSUFFICIENT_SPACE -> FileError("Insufficient storage space!")
            ERROR_DEVICE_NOT_FOUND -> FileError("No external storage found!")
            ERROR_CANNOT_RESUME -> UnknownError("Cannot resume download")
            ERROR_FILE_ALREADY_EXISTS -> FileError("File already exists!")
            else -> UnknownError("").also {
                logger.log(
                    TAG,
                    "Cannot resolve error reason: $errorCode",
                    level = Log.ERROR
                )
            }
        }
    }

    /**
     * Percent of bytes received, clamped to 0..100. For example, 500 of 2000 bytes gives 25f,
     * while a total of -1, which DownloadManager reports while the size is unknown, gives a
     * negative ratio that is clamped to 0f.
     */
    private fun getDownloadProgress(cursor: Cursor): Float {
        val total =
            cursor.run { getLong(getColumnIndexOrThrow(COLUMN_TOTAL_SIZE_BYTES)) }
        val bytesSoFar =
            cursor.run { getLong(getColumnIndexOrThrow(COLUMN_BYTES_DOWNLOADED_SO_FAR)) }
        return ((bytesSoFar / total.toFloat()) * 100).coerceIn(0f, 100f)
    }

    private fun getDownloadStatus(cursor: Cursor): Int =
        cursor.run { getInt(getColumnIndexOrThrow(COLUMN_STATUS)) }

    private fun log(msg: String, logLevel: Int = Log.DEBUG) = logger.log(
        TAG,
        msg,
        level = logLevel
    )

    /**
     * Saves to firmwares/<outputFileName> in the app's external Downloads dir, the same folder
     * that FileUtils searches, so the finished file can later be found by name.
     */
    private fun makeRequest(outputFileName: String, url: String): DownloadManager.Request =
        DownloadManager.Request(Uri.parse(url))
            .setTitle("New Firmware Download")
            .setDescription(outputFileName)
            .setDestinationInExternalFilesDir(
                context,
                Environment.DIRECTORY_DOWNLOADS,
                "$FIRMWARE_DIR/$outputFileName"
            )

    /**
     * Reads deviceId once at the start, so the request must already be in
     * currentDownloadsReference or the !! throws here.
     */
    private fun observeDownload(downloadId: Long) {
        val deviceId = currentDownloadsReference[downloadId]!!.deviceId
        // Each second starts a new status query. With unlimited concurrency, flatMap subscribes to
        // each query at once, and each query emits at most one state and never completes.
        // distinctUntilChanged drops a state equal to the one before it, such as unchanged
        // progress. takeUntil passes on the first Completed or Failed state, then ends the stream
        // and stops the ticker.
        val disposable = Observable.interval(1, TimeUnit.SECONDS)
            .flatMap({ queryDownloadStatus(downloadId) }, Int.MAX_VALUE)
            .distinctUntilChanged()
            .takeUntil { downloadState: DownloadRequestState ->
                downloadState is DownloadRequestState.Completed || downloadState is DownloadRequestState.Failed
            }
            .doOnSubscribe {
                log("Observing download for $deviceId")
            }
            .subscribeBy({
                // Reached when a query throws, for example when a cursor read fails or a map entry
                // is missing, because Observable.create sends thrown exceptions to onError. The
                // entry is then dropped and the device is told the download failed.
                log(
                    "An error occurred when observing download for $deviceId:\n$it",
                    Log.ERROR
                )
                currentDownloadsReference.remove(downloadId)
                downloadSubject.onNext(
                    deviceId to DownloadRequestState.Failed(
                        UnknownError("Did user cancel download?")
                    )
                )
            }, {
                log("Firmware download subscription for $deviceId completed.")
                // Completion comes only after takeUntil has passed on a terminal state, so the
                // entry is removed after Completed or Failed has been forwarded.
                currentDownloadsReference.remove(downloadId)
            }) { downloadState ->
                downloadSubject.onNext(deviceId to downloadState)
            }

        disposables += disposable
    }

    private fun queryDownloadStatus(downloadId: Long): Observable<DownloadRequestState> =
        Observable.create { emitter ->
            emitDownloadStatus(downloadId, emitter)
        }

    /**
     * Reads the download's single row and turns its status into at most one emitted state.
     * PENDING, PAUSED, an unrecognised status or an empty cursor emit nothing, so the next tick
     * simply queries again.
     */
    private fun emitDownloadStatus(
        downloadId: Long,
        emitter: ObservableEmitter<DownloadRequestState>
    ) {
        val downloadRequest = currentDownloadsReference[downloadId]!!
        val deviceId = downloadRequest.deviceId
        val query = DownloadManager.Query().setFilterById(downloadId)
        downloadManager.query(query)?.use { cursor ->
            if (cursor.moveToFirst()) {
                when (getDownloadStatus(cursor)) {
                    STATUS_PENDING -> {
                        log("Download status for $deviceId: PENDING")
                    }
                    STATUS_RUNNING -> {
                        val progress = getDownloadProgress(cursor)
                        log("Download status for $deviceId: DOWNLOADING($progress%)")
                        emitter.onNext(DownloadRequestState.Running(progress))
                    }
                    STATUS_PAUSED -> {
                        log("Download status for $deviceId: PAUSED")
                    }
                    // DownloadManager's success is checked against the disk using the same name
                    // the request was saved under. getFirmwareUri is then expected to find the
                    // file, as the !! assumes.
                    STATUS_SUCCESSFUL -> {
                        log("Download status for $deviceId: SUCCESSFUL")
                        val firmwareFileName = fileUtils.makeFirmwareFileName(downloadRequest.firmware)
                        if (fileUtils.isFirmwareDownloaded(firmwareFileName)) {
                            val firmwareFileUri = fileUtils.getFirmwareUri(firmwareFileName)!!
                            log("Firmware for $deviceId was downloaded to $firmwareFileUri")
                            emitter.onNext(DownloadRequestState.Completed(firmwareFileUri))
                        } else {
                            log("Firmware file not found for $deviceId.\nCheck: Did user cancel download? or did DownloadManager fail silently?")
                            emitter.onNext(DownloadRequestState.Failed(UnknownError("")))
                        }
                    }
                    STATUS_FAILED -> {
                        val error = getDownloadError(cursor)
                        log("Download failed.\n$error", Log.ERROR)
                        emitter.onNext(DownloadRequestState.Failed(error))
                    }
                    else -> log("Cannot resolve status: ${getDownloadStatus(cursor)}")
                }
            }
        } ?: run {
            // A null cursor from query is reported as Failed, which takeUntil treats as terminal.
            emitter.onNext(DownloadRequestState.Failed(Throwable("Download not requested for $deviceId")))
        }
    }

    /**
     * Returns the shared subject, so the caller also sees other devices' states. When the file is
     * already on disk, the Completed pair goes to current subscribers and is also put first for
     * this caller with startWithItem, because the subject does not replay it.
     */
    fun download(downloadRequest: FirmwareDownloadRequest): Observable<Pair<String, DownloadRequestState>> {
        val firmwareFileName = fileUtils.makeFirmwareFileName(downloadRequest.firmware)
        if (fileUtils.isFirmwareDownloaded(firmwareFileName)) {
            log("Firmware v${downloadRequest.firmware.version} is already downloaded for ${downloadRequest.deviceId}")
            val firmwareFileUri = fileUtils.getFirmwareUri(firmwareFileName)!!
            val completed = downloadRequest.deviceId to DownloadRequestState.Completed(firmwareFileUri)
            downloadSubject.onNext(completed)
            return downloadSubject.startWithItem(completed)
        } else {
            log("Downloading firmware v${downloadRequest.firmware.version} for ${downloadRequest.deviceId}")
            val request = makeRequest(firmwareFileName, downloadRequest.firmware.uri.toString())
            val downloadId = downloadManager.enqueue(request)
            // Queued reaches only subscribers that are already attached. A caller that subscribes
            // to the returned subject after this call does not receive it.
            downloadSubject.onNext(downloadRequest.deviceId to DownloadRequestState.Queued)
            // Add download request to map to be read later when tracking download
            currentDownloadsReference[downloadId] = downloadRequest
            // Must come after the map insert above, because observeDownload and every poll read
            // the entry with !!.
            observeDownload(downloadId)
        }
        return downloadSubject
    }

    /**
     * Each subtype passes its text on as the Throwable message, so logging an error shows that
     * text, and the data classes compare by it.
     */
    sealed class DownloadError(override val message: String): Throwable() {
        data class UnknownError(val msg: String): DownloadError(msg)
        data class FileError(val msg: String): DownloadError(msg)
        data class HttpError(val msg: String): DownloadError(msg)
    }

    companion object {
        private const val TAG = "FirmwareDownloadManager"
    }
}
