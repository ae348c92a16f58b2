package app.download.media

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import logging.AppLogger
import java.util.UUID

/** Follows the deletion request [requestId] until it ends and logs how it ended. */
internal class DeletionWatchLambda(private val manager: MediaDownloadManager, private val requestId: UUID) {
    suspend operator fun invoke(scope: CoroutineScope) {
        AppLogger.log("Starting deletion of media objects from camera after download")
        val info = manager.workManager.getWorkInfoByIdFlow(requestId).first { it?.state?.isFinished == true }
        AppLogger.log("Deletion of media objects from camera ended: ${info?.state}")
    }
}
