/*
 * Deletes a list of media objects from the camera as a background WorkManager job, meant to run
 * once their download has finished. doWork reads the ids from input data, fetches the media-object
 * store and drains its deletion stream, turning any error into a failed result.
 */
package com.evrerex.oneleicaapp.download

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.await
import logging.AppLogger
import remote.AppPreferences

class DeleteAfterDownloadMediaWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    val remoteRepo: AppPreferences
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        val mediaObjectIds =
            inputData.getStringArray("media_object_id_key")?.toList()
                ?: return Result.failure()

        return try {
            val mediaObjects = remoteRepo.getMediaObjects().await()
            mediaObjects.deleteMediaObjects(mediaObjectIds)
                .asFlow()
                .onStart { AppLogger.debug("Start deleting media objects from camera") }
                .collect()
            AppLogger.debug("Succeeded deleting media objects from camera after download")
            Result.success()
        } catch (e: Throwable) {
            AppLogger.warning(e, "Failed to delete media objects from camera after download")
            Result.failure()
        }
    }
}
