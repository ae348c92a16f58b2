package app.download.media

import androidx.work.WorkInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onEach

/**
 * Follows one media object's work request (by its id: finished requests of earlier downloads of
 * the object carry the same tag): publishes its state to the item's flow and, once it ends,
 * records the result; the last item of the batch checks completion.
 */
internal class ItemProgressLambda(
    private val itemState: MutableStateFlow<DownloadState>,
    private val manager: MediaDownloadManager,
    private val mediaObjectId: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Each work info becomes the item's state (DownloadStateMapper kind 0).
        val toItemState = DownloadStateMapper(FlowCollector<DownloadState> { itemState.value = it }, manager, mediaObjectId)
        val info = manager.workManager.getWorkInfoByIdFlow(manager.workIds.getValue(mediaObjectId))
            .filterNotNull()
            .onEach { info -> toItemState.emit(info) }
            .first { it.state.isFinished }
        synchronized(manager) {
            manager.items[mediaObjectId] = when (info.state) {
                WorkInfo.State.SUCCEEDED -> ItemState.Downloaded
                WorkInfo.State.FAILED -> ItemState.Failed
                else -> ItemState.Cancelled
            }
            if (manager.items.values.none { it == ItemState.Queued }) {
                manager.checkCompletion()
            }
        }
    }
}
