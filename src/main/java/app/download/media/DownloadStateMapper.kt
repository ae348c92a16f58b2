/*
 * Sits in a flow between a source and a downstream collector, with its mode fixed by the
 * constructor used. The manager constructor turns each WorkInfo into a DownloadState. The other
 * constructor passes on only camera events that carry loading progress for its media id. Values
 * are cast unchecked, so the upstream must match the mode.
 */
package app.download.media

import androidx.work.WorkInfo
import kotlin.NoWhenBranchMatchedException
import kotlinx.coroutines.flow.FlowCollector

import net.grandcentrix.libleica.Event

@Suppress("UNCHECKED_CAST")
class DownloadStateMapper : FlowCollector<Any?> {
    val mediaId: String
    val downstream: FlowCollector<Any?>
    // 0 maps work infos to download states, 1 forwards the loading progress events of the media
    val kind: Int

    constructor(downstream: FlowCollector<*>, mediaId: String) {
        this.kind = 1
        this.downstream = downstream as FlowCollector<Any?>
        this.mediaId = mediaId
    }

    /**
     * The manager only selects mode 0; it is not stored.
     */
    constructor(downstream: FlowCollector<*>, manager: MediaDownloadManager, mediaId: String) {
        this.kind = 0
        this.downstream = downstream as FlowCollector<Any?>
        this.mediaId = mediaId
    }

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val info = value as WorkInfo
                // Ordinals follow WorkInfo.State: 0 enqueued, 1 running, 2 succeeded, 3 failed, 4
                // blocked, 5 cancelled.
                val newValue: DownloadState = when (info.state.ordinal) {
                    1 -> {
                        val data = info.progress.keyValueMap
                        val progress = data["download_progress_key"] as? Int ?: 0
                        val integral = data["download_integral_key"] as? Boolean ?: false
                        // Progress is clamped to 0..100 and scaled, so 42 gives 0.42 and 150 gives
                        // 1.0; missing keys give 0 and false.
                        DownloadingProgress(mediaId, progress.coerceIn(0, 100) / 100f, integral)
                    }
                    2 -> NoProgressState
                    3, 5 -> IdleItemState
                    0, 4 -> QueuedDownload(mediaId)
                    else -> throw NoWhenBranchMatchedException()
                }
                downstream.emit(newValue)
            }
            else -> {
                val event = value as Event
                if (event.getLoadingProgressInfo() != null && event.getMediaObjectId() == mediaId) {
                    downstream.emit(value)
                }
            }
        }
    }
}
