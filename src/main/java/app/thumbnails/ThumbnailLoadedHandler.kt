package app.thumbnails

import app.stats.ThumbnailStats
import kotlin.jvm.internal.Ref
import kotlin.time.TimeSource

/**
 * Counts each loaded thumbnail (cancelled ones are counted by their own consumer) and marks the
 * time of the last one; once as many as fit on the first page are in, the first page's time is
 * recorded and reported.
 */
class ThumbnailLoadedHandler(
    private val finished: Ref.BooleanRef,
    private val firstResult: Ref.ObjectRef<Long?>,
    private val stats: ThumbnailStats,
    private val tracker: ThumbnailLoadingTracker,
    private val startMark: TimeSource.Monotonic.ValueTimeMark,
    private val lastResult: Ref.ObjectRef<Long?>,
    private val loadFirstPageCount: () -> Any,
    private val counter: Ref.IntRef,
) : (Any) -> Unit {
    override fun invoke(event: Any) {
        counter.element++
        stats.loaded++
        val elapsed = startMark.elapsedNow().inWholeMilliseconds
        lastResult.element = elapsed
        stats.lastMillis = elapsed
        if (!finished.element && counter.element >= loadFirstPageCount() as Int) {
            finished.element = true
            firstResult.element = elapsed
            stats.firstPageMillis = elapsed
            tracker.report(stats)
        }
    }
}
