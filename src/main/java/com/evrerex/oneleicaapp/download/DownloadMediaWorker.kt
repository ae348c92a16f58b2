/*
 * Downloads every requested file format of one camera media object as a WorkManager job, and
 * reports progress and failures. doWork reads the object id, format names and integral flag from
 * input data. It builds one request per format and downloads them one after another through the
 * downloader, stopping at the first failure. While they run, a separately launched coroutine
 * handles loading progress and can read a shared float counter that the loop raises after each
 * finished file; a finally block cancels it whatever the outcome. A failed file goes to
 * reportFailure, which looks up its size and logs an analytics event, and getForegroundInfo
 * supplies the ongoing notification with a cancel action bound to this work's id.
 */
package com.evrerex.oneleicaapp.download

import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import camera.toModelFromCode
import com.evrerex.oneleicaapp.R
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionStateSource
import app.util2.fileTypeLabel
import app.util2.mediaTypeName
import app.util2.MediaEvents
import app.wakelock.ImageQuality
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import logging.AppLogger
import remote.AppPreferences
import remote.getMediaObjectSize
import resources.StringResources
import units.DataSizeUnit
import app.media2.MediaDownloader
import app.download.media.AppContextHolder
import app.download.callback.DownloadCallback
import app.download.media.DownloadMediaCoroutine
import app.download.media.DownloadMediaRequest

class DownloadMediaWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    val downloadItemUseCase: MediaDownloader,
    val connectionHolder: ConnectionStateSource,
    val analytics: AnalyticsTracker,
    val remoteRepo: AppPreferences,
    workManagerProvider: AppContextHolder,
    /** Told of each file that a download stores in MediaStore (the download manager, for a share). */
    val downloadCallback: DownloadCallback
) : CoroutineWorker(appContext, workerParams) {

    /**
     * Built when the worker is constructed, from this work request's id; the notification's cancel
     * action fires it so WorkManager cancels this work.
     */
    val cancelPendingIntent: PendingIntent =
        WorkManager.getInstance(workManagerProvider.context).createCancelPendingIntent(id)


    override suspend fun doWork(): Result {
        // Without an active camera session the work fails at once, before any input is read.
        val camera = (connectionHolder as CameraConnection).getSession()
            ?: return Result.failure()

        val mediaObjectId = inputData.getString("media_object_id_key")
            ?: return Result.failure()

        // Each name must match an ImageQuality constant name exactly; an unknown name throws
        // IllegalArgumentException out of doWork, while a missing array fails the work.
        val imageQualities = inputData.getStringArray("file_format_names_key")
            ?.map { formatName ->
                ImageQuality.values().find { item -> item.name == formatName }
                    ?: throw IllegalArgumentException("No SupportedFileFormat found for: $formatName")
            }
            ?: return Result.failure()

        // An absent flag counts as false.
        val isIntegral =
            inputData.getBoolean("is_integral_key", false)

        // One request per format, all for the same media object; for example two format names give
        // two requests and a total count of 2.
        val requestData = imageQualities.map { imageQuality ->
            DownloadMediaRequest(
                mediaObjectId,
                imageQuality,
                isIntegral,
                false
            )
        }.toMutableList()

        // Counts files fully downloaded; its value is also copied into finishedFiles.
        var downloadedCount = 0

        AppLogger.debug("Start downloading $requestData from $camera")

        // Set once here, so the downloaded count is not republished as each file finishes; the
        // loading progress below replaces it.
        CoroutineScope(currentCoroutineContext()).launch {
            // Publishes which media object is being downloaded and how many of its files are done
            setProgress(
                workDataOf(
                    "media_object_id_key" to mediaObjectId,
                    "is_integral_key" to isIntegral,
                    "downloaded_count_key" to downloadedCount,
                    "total_count_key" to requestData.size
                )
            )
        }

        // The camera's loading progress of this media object is published while its files download.
        val finishedFiles = Ref.FloatRef()
        // UNDISPATCHED runs DownloadMediaCoroutine immediately on the current thread until its
        // first suspension, so it is already started before the first download begins; it receives
        // a copy of the request list and shares finishedFiles with the loop.
        val progressJob = CoroutineScope(currentCoroutineContext()).launch(start = CoroutineStart.UNDISPATCHED) {
            DownloadMediaCoroutine(this@DownloadMediaWorker, mediaObjectId, finishedFiles, ArrayList(requestData), isIntegral)(this)
        }

        try {
            // Files download strictly one at a time, in the order the format names were given.
            requestData.forEach { downloadMediaRequest ->
                try {
                    downloadItemUseCase.downloadMedia(downloadMediaRequest, downloadCallback).await()
                    // After the first of two files, downloadedCount is 1 and finishedFiles holds
                    // 1.0f, which the progress coroutine can read.
                    downloadedCount++
                    finishedFiles.element = downloadedCount.toFloat()
                } catch (e: Throwable) {
                    AppLogger.error(e, "❌ downloading failed $requestData")
                    reportFailure(
                        fileId = downloadMediaRequest.mediaObjectId,
                        fileType = downloadMediaRequest.fileFormat,
                        isIntegral = downloadMediaRequest.integral,
                        exception = e
                    )
                    // Because forEach is inline, this returns from doWork itself and skips the
                    // remaining files; the finally block still runs.
                    return Result.failure()
                }
            }
        } finally {
            // Runs on success, failure and thrown exceptions alike, so the progress coroutine
            // never outlives the downloads.
            progressJob.cancel()
        }

        AppLogger.debug("✅ finished downloading $requestData")

        return Result.success()
    }

    /**
     * Supplies the foreground notification: ongoing so it stays while the work runs, silent so it
     * does not alert, and carrying a cancel action wired to cancelPendingIntent.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {

        val builder = NotificationCompat
            .Builder(applicationContext, "DOWNLOAD_CHANNEL")
            .setSmallIcon(R.drawable.ic_download)
            .setColor(applicationContext.getColor(R.color.deep_red))
            .setContentTitle(StringResources.getString(applicationContext, R.string.notification_download_title))
            .setOngoing(true)
            .setSilent(true)
            .addAction(
                R.drawable.ic_cancel,
                StringResources.getString(applicationContext, R.string.notification_download_action_cancel_content_description),
                cancelPendingIntent
            )
        val notification = builder.build()
        return ForegroundInfo(
            1,
            notification,
            1
        )
    }

    /**
     * Looks up the failed file's size from the media-object store, then builds an analytics event
     * chosen by the error type and logs it if one was built.
     */
    suspend fun reportFailure(
        fileId: String,
        fileType: ImageQuality,
        isIntegral: Boolean,
        exception: Throwable
    ) {
        val localResult = remoteRepo.getMediaObjects().await()
            .getMediaObjectSize(fileId, fileType).await()

        // Cache failures are reported as an import failure and need neither a camera session nor a
        // camera model.
        val analyticsEvent = if (exception is DownloadException.CouldNotCacheMedia) {
            // Exceptions without a message are reported by their class's simple name.
            val errorMessage = exception.message ?: exception.javaClass.simpleName
            AnalyticsEvent(
                "MediaObject Import failed",
                buildMap<String, Any> {
                    put("formatType", fileTypeLabel(fileType))
                    put("mediaType", mediaTypeName(fileType))
                    // The size is converted from bytes to megabytes for the event.
                    put("size", DataSizeUnit.BYTES.toMegabytes(localResult))
                    put("error", errorMessage)
                }
            )
        } else {
            // Other errors need a connected session whose model code maps to a known camera;
            // otherwise analyticsEvent stays null.
            connectionHolder.getSession()?.let {
                val cameraModel = it.toModelFromCode()
                if (cameraModel != null) {
                    val errorMessage =
                        exception.message ?: exception.javaClass.simpleName
                    MediaEvents.downloadFailedEvent(
                        cameraModel,
                        fileType,
                        localResult,
                        isIntegral,
                        errorMessage
                    )
                } else {
                    null
                }
            }

        }
        // A missing session or unrecognised camera model leaves the event null, so nothing is
        // logged.
        if (analyticsEvent != null) {
            analytics.logEvent(analyticsEvent)
        }
    }
}
