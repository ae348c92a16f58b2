/*
 * Runs the download assistant's preparation step. It first puts the view model into a preparing
 * state, then loads a media overview filtered for the current camera's model and reads the stored
 * user choices. All results are published in one state update, and timing and media counts are
 * then reported to analytics. The media lookup is a chain of transformations on the media source's
 * update stream, awaited as a single result, with errors routed through an empty fallback. A
 * minimum display duration is enforced before the final update, so fast loads still keep the
 * preparing state visible.
 */
package app.lambdas

import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.rx3.await

/**
 * Each invoke runs the whole preparation for the bound view model and returns after the analytics
 * event has been tracked.
 */
class DownloadPreparationSuspend(private val viewModel: DownloadAssistantViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val viewModel = this.viewModel
        val timeSource = viewModel.timeSource
        // Reducer 28 is applied before the start mark is taken, so the measured duration covers
        // only the loading work.
        viewModel.updateState(Tc.IndexedReducer(28))
        val startMark = timeSource.markNow()
        val camera = (viewModel.cameraRepository as Ab.CameraRepository).currentCamera()
        // If there is no current camera or no matching model, a default DownloadFilter is used.
        val downloadFilter = camera?.let { U6.CameraModels.findModel(it) }?.downloadFilter ?: app.camera.settings3.DownloadFilter()
        val mediaSource = viewModel.mediaSource
        val mediaSingle = Nd.h_2(
            Nd.h_2(
                Nd.h_2(Jd.H_2(mediaSource.mediaUpdates, 0), MediaMappers.toMediaLists, 0),
                Ab.FilterLambda(22, mediaSource, downloadFilter),
                0,
            ),
            app.gallery2.MergeLambda(6, mediaSource),
            0,
        ).h(MediaMappers.onErrorEmpty)
        val filterEnabled = downloadFilter.isEnabled
        // Suspends until the media single emits, then casts the result to MediaOverview.
        val overview = mediaSingle.await() as MediaOverview
        val selectionOptions = persistentListOf<SelectionOption>().addAll(
            listOf(
                SelectionOption(MediaCategory.All, overview.allMedia.size),
                SelectionOption(MediaCategory.Favorites, overview.favoriteMedia.size),
            ),
        )
        val preferences = viewModel.preferences
        // The stored category name defaults to All. valueOf throws IllegalArgumentException if the
        // stored name is not a MediaCategory constant.
        val storedIndex = selectionOptions.indexOfFirst {
            it.category == MediaCategory.valueOf(
                preferences.preferences.getString("selection_key", "All") ?: "All",
            )
        }
        // Falls back to the first option when the stored category is not in the list
        val selectedOption = selectionOptions.getOrElse(storedIndex) { selectionOptions.first() }
        val cameraOnlyMedia = overview.cameraOnlyMedia
        val hasCameraMedia = !cameraOnlyMedia.isEmpty()
        // Videos are included only when the camera holds media and the stored flag is set; with no
        // camera media, the flag is ignored.
        val includeVideos = hasCameraMedia && preferences.preferences.getBoolean("video_included_key", false)
        val cameraMediaCount = cameraOnlyMedia.size
        val fileType = DownloadFileType.valueOf(
            preferences.preferences.getString("file_type_key", "Preview") ?: "Preview",
        )
        val deleteAfterDownloadSetting = preferences.preferences.getBoolean("delete_after_download_key", false)
        // Delete-after-download is offered only for file types other than Preview, and the stored
        // choice takes effect only when it is offered.
        val showDeleteOption = fileType != DownloadFileType.Preview
        val deleteAfterDownload = showDeleteOption && deleteAfterDownloadSetting
        val elapsed = timeSource.markNow() - startMark
        val minimumDuration = viewModel.minimumDuration
        // Keep the preparation step visible for at least the minimum duration
        if (elapsed < minimumDuration) {
            // Example: with a 1 s minimum and 300 ms elapsed, the delay is 700 ms. The duration
            // reported to analytics is still the 300 ms measured before the delay.
            delay(minimumDuration - elapsed)
        }
        viewModel.updateState(
            PreparationResultReducer(
                selectionOptions,
                selectedOption,
                filterEnabled,
                hasCameraMedia,
                includeVideos,
                cameraMediaCount,
                showDeleteOption,
                deleteAfterDownload,
                viewModel,
                overview,
            ),
        )
        val mediaCounts = viewModel.mediaCountProvider.count() as MediaCounts
        val cameraCount = mediaCounts.cameraCount
        val localCount = mediaCounts.localCount
        // Missing counts are reported as the string unknown, so the parameter values mix numbers
        // and strings.
        val parameters = mapOf(
            "durationMillis" to elapsed.inWholeMilliseconds,
            "cameraAllMediaCount" to (cameraCount ?: "unknown"),
            "localAllMediaCount" to (localCount ?: "unknown"),
        )
        (viewModel.analytics as analytics4.AnalyticsTracker).track(
            analytics4.AnalyticsEvent("Download Assistant Preparation finished", parameters),
        )
    }
}
