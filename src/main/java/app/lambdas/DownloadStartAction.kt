/*
 * Starts a download from the view model's current state and then closes the assistant. It reads
 * the selection, file type, video and delete options, and asks the download policy for requests.
 * If there are none, it logs a warning and only dispatches the close action. Otherwise it logs an
 * analytics event that describes the download, enqueues the requests and dispatches the same close
 * action.
 */
package app.lambdas

import analytics4.AnalyticsEvent
import app.scaffold.ViewActionHandler
import camera.PhotoFormat
import camera.PhotosToDownload
import logging.AppLogger

internal class DownloadStartAction(private val owner: DownloadAssistantViewModel) {
    suspend operator fun invoke() {
        val currentState = owner.stateHolder.stateFlow.value
        val mediaObjects = currentState.downloadableMedia
        val selectionOption = currentState.selectedSelectionOption
        // Videos are included only when the option is both enabled and chosen.
        val videoEnabled = currentState.enableIncludeVideos && currentState.isVideoIncluded
        val criteria = DownloadCriteria(
            selectionOption.selectionOption,
            currentState.selectedFiletypeOption,
            videoEnabled,
        )
        val deleteAfter =
            currentState.enableDeleteAfterDownload && currentState.shouldDeleteAfterDownload
        val downloadRequests =
            owner.downloadPolicy.buildRequests(mediaObjects, criteria, deleteAfter)
        // An empty list skips both the analytics event and the enqueueing, so no event is logged
        // for a download that never starts.
        if (downloadRequests.isEmpty()) {
            AppLogger.logger.warning("Attempted to download but there were no download requests. Closing Download Assistant")
            owner.dispatch(ViewActionHandler(28, ConnectionProcessHelper.downloadEvent))
            return
        }
        AppLogger.logger.debug("Enqueuing ${downloadRequests.size} download requests…")
        // The event fields come from this second read of the state flow, not from the values used
        // to build the requests.
        val finalState = owner.stateHolder.stateFlow.value
        val result = finalState.selectedSelectionOption
        val mapOfPairs =
            if (result.selectionOption == SelectionType.All) PhotosToDownload.All else PhotosToDownload.Favorite
        val photoFormat =
            if (finalState.selectedFiletypeOption == FiletypeOption.HighQuality) PhotoFormat.HighQuality else PhotoFormat.Preview
        // The photo count follows the selection: All uses every photo, and any other selection
        // uses the favorites list. For example, 40 photos with 5 favorites gives 5 for a favorites
        // selection.
        val size = if (mapOfPairs == PhotosToDownload.All) {
            finalState.downloadableMedia.allPhotos.size
        } else {
            finalState.downloadableMedia.favoritesOnly.size
        }
        val videoEnabled2 = finalState.enableIncludeVideos && finalState.isVideoIncluded
        val downloadVideoCount =
            if (videoEnabled2) finalState.downloadableMedia.allVideos.size else 0
        val deleteAfter2 =
            finalState.enableDeleteAfterDownload && finalState.shouldDeleteAfterDownload
        val mapOfPairs2 = mapOf(
            "photosToDownload" to mapOfPairs.key,
            "photosFormat" to photoFormat.key,
            "photoCount" to size,
            "includeVideo" to videoEnabled2,
            "videoCount" to downloadVideoCount,
            "deleteAfterDownload" to deleteAfter2,
        )
        val event = AnalyticsEvent("Download Assistant Download started", mapOfPairs2)
        owner.analyticsTracker.logEvent(event)
        owner.navigationEvents.enqueue(downloadRequests)
        owner.dispatch(ViewActionHandler(28, ConnectionProcessHelper.downloadEvent))
    }
}
